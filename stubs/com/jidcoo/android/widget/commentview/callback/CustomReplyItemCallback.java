// Stand-in for CommentView (com.jidcoo.android.widget.commentview, JitPack only): builds the view of one reply.
package com.jidcoo.android.widget.commentview.callback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jidcoo.android.widget.commentview.model.ReplyEnable;

public interface CustomReplyItemCallback<R extends ReplyEnable> {
    View buildReplyItem(int parentPosition, int childPosition, boolean isLastReply, R reply, LayoutInflater inflater,
                        View convertView, ViewGroup parent);
}
