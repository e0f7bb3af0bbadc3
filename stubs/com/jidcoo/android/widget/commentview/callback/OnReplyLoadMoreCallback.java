// Stand-in for CommentView (com.jidcoo.android.widget.commentview, JitPack only): asks the app for more replies of the comment at position.
package com.jidcoo.android.widget.commentview.callback;

import com.jidcoo.android.widget.commentview.model.CommentEnable;

public interface OnReplyLoadMoreCallback<C extends CommentEnable> {
    void loading(C comment, int position);

    void complete();

    void failure(String msg);
}
