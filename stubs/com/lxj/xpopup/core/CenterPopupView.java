// Stand-in for XPopup's CenterPopupView (com.lxj:xpopup, not on Maven Central): the subclass's layout centred over a dimmed background; a tap on the background dismisses it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class CenterPopupView extends BasePopupView {
    private View contentView;

    public CenterPopupView(Context context) {
        super(context);
        setBackgroundColor(0x7f000000);
        setOnClickListener(v -> dismiss());
    }

    protected abstract int getImplLayoutId();

    /** The widest the content may be, in pixels; 0 leaves it unlimited. */
    protected int getMaxWidth() {
        return 0;
    }

    @Override
    protected void initPopupContent() {
        if (contentView != null) return;
        contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        ((LayoutParams) contentView.getLayoutParams()).gravity = Gravity.CENTER;
        contentView.setClickable(true);
        addView(contentView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxWidth();
        if (contentView != null && max > 0 && contentView.getLayoutParams().width > max) {
            contentView.getLayoutParams().width = max;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
