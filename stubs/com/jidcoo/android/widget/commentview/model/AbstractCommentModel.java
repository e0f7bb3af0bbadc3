// Stand-in for CommentView (com.jidcoo.android.widget.commentview, JitPack only): one page of comments with the paging of the comment list.
package com.jidcoo.android.widget.commentview.model;

import java.util.List;

public abstract class AbstractCommentModel<C extends CommentEnable> {
    public abstract List<C> getComments();

    public int getCurrentPage() {
        return 0;
    }

    public int getTotalPages() {
        return 0;
    }
}
