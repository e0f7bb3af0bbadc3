// Stand-in for CommentView (com.jidcoo.android.widget.commentview, JitPack only): base class of the app's item view holders.
package com.jidcoo.android.widget.commentview.view;

import android.view.View;

public class ViewHolder {
    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
