// Stand-in for CommentView (com.jidcoo.android.widget.commentview, JitPack only): base class of a reply item.
package com.jidcoo.android.widget.commentview.model;

public abstract class ReplyEnable {
}
