// Stand-in for CommentView (com.jidcoo.android.widget.commentview, JitPack only): builds the view of one comment.
package com.jidcoo.android.widget.commentview.callback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jidcoo.android.widget.commentview.model.CommentEnable;

public interface CustomCommentItemCallback<C extends CommentEnable> {
    View buildCommentItem(int position, C comment, LayoutInflater inflater, View convertView, ViewGroup parent);
}
