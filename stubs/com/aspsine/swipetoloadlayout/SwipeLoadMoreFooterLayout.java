// Stand-in for SwipeToLoadLayout's footer base class (com.aspsine, JitPack only): a FrameLayout that SwipeToLoadLayout tells how far the list is pulled up.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout {
    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** y is the (negative) pull-up offset in pixels. */
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }
}
