// Stand-in for SwipeToLoadLayout (com.aspsine, JitPack only): holds the list and its load-more footer; the footer shows at the bottom only while load-more is enabled (no pull gesture is implemented: the only screen using it turns load-more off).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private boolean loadMoreEnabled = true;
    private SwipeLoadMoreFooterLayout footer;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeLoadMoreFooterLayout) {
                footer = (SwipeLoadMoreFooterLayout) child;
                ((LayoutParams) footer.getLayoutParams()).gravity = Gravity.BOTTOM;
            }
        }
        setLoadMoreEnabled(loadMoreEnabled);
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (footer != null) footer.setVisibility(enabled ? VISIBLE : GONE);
    }
}
