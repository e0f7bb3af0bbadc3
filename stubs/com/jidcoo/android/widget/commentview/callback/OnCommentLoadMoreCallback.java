// Stand-in for CommentView (com.jidcoo.android.widget.commentview, JitPack only): asks the app for the next page of comments when the list is scrolled to its end.
package com.jidcoo.android.widget.commentview.callback;

public interface OnCommentLoadMoreCallback {
    void loading(int currentPage, int willLoadPage, boolean isLoadedAllPages);

    void complete();

    void failure(String msg);
}
