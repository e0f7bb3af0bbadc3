// Stand-in for CommentView (com.jidcoo.android.widget.commentview, JitPack only): the looks of the parts CommentView draws itself: the "more replies" row and the divider between items.
package com.jidcoo.android.widget.commentview.view;

public abstract class ViewStyleConfigurator {
    /** Text of the row under a comment's replies when more can be loaded, and while they load. */
    public String lmv_showText;
    public String lmv_loading_showText;
    /** Divider colour as "#RRGGBB" and its height in pixels. */
    public String dividerColor;
    public int dividerHeight;
}
