// Stand-in for CommentView (com.jidcoo.android.widget.commentview, JitPack only): base class of a comment item: its replies and their paging (more replies can be loaded while currentPage < totalPages; isResetMore is copied from a loaded reply page to the comment it belongs to).
package com.jidcoo.android.widget.commentview.model;

import java.util.List;

public abstract class CommentEnable {
    public int currentPage;
    public int totalPages;
    public boolean isResetMore;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public abstract <R extends ReplyEnable> List<R> getReplies();
}
