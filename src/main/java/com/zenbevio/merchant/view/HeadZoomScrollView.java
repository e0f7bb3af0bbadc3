/*
 * A ScrollView that enlarges a header view while the user drags down with the scroll at the top,
 * then animates the header back to its first size on release. By default the header is the first
 * child of the content container. onTouchEvent records the header's measured size on the first
 * touch that has one. It turns the drag distance, multiplied by scaleRatio, into extra width for
 * setZoom. UP or CANCEL runs rebound, which animates that extra width back to zero through
 * applyZoom. Scroll changes are passed on to an optional ScrollListener.
 */
package com.zenbevio.merchant.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class HeadZoomScrollView extends ScrollView {
    /**
     * 需要缩放的歇图
     */
    public View zoomView;
    /**
     * 初始的位置
     */
    public float touchStartY = 0;
    /**
     * 缩放视图的初始宽高
     */
    public int originalWidth = 0;
    public int originalHeight = 0;
    /**
     * 是否在放大状态
     */
    public boolean zooming = false;
    /**
     * 移动距离和放大距离比
     */
    public float scaleRatio = 1;

    /**
     * 最大放大倍数
     */
    public float maxZoomTimes = 2;

    /**
     * 反弹时的动画ratio 越大时间越长，默认0.5
     */
    public float replyRatio = 0.5f;

    public static void applyZoom(HeadZoomScrollView view, float value) {
        view.setZoom(value);
    }

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Turns off the platform over-scroll effect, so a pull at the top shows only as header
        // growth.
        setOverScrollMode(OVER_SCROLL_NEVER);

        // If the content is not a ViewGroup or has no children, zoomView stays null and touches
        // behave as plain scrolling.
        if (getChildAt(0) != null && getChildAt(0) instanceof ViewGroup) {

            if (zoomView == null) {
                ViewGroup vg = (ViewGroup) getChildAt(0);
                if (vg.getChildCount() > 0) {
                    zoomView = vg.getChildAt(0);
                }
            }
        }
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    private void rebound() {


        // Animates the extra width from its current value down to 0. The duration in milliseconds
        // is that pixel excess times replyRatio, so 200 px extra at 0.5 gives 100 ms, and no
        // excess gives 0 ms.
        ValueAnimator animator = ObjectAnimator.ofFloat(zoomView.getMeasuredWidth() - originalWidth, 0)
                .setDuration((long) ((zoomView.getMeasuredWidth() - originalWidth) * replyRatio));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame feeds the animated extra width back through setZoom, so size limits
                // and centring apply during the rebound too.
                HeadZoomScrollView.applyZoom(HeadZoomScrollView.this, (Float) animation.getAnimatedValue());
            }
        });

        animator.start();
    }

    private void setZoom(float s) {
        // mul is the scale the new width would have: originalWidth 400 and s 200 give 1.5. Above
        // maxZoomTimes the call returns, so the header keeps its last size.
        float mul = (float) ((originalWidth + s) / (originalWidth * 1.0));
        if (mul > maxZoomTimes) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        layoutParams.width = (int) (originalWidth + s);
        // Height grows by the same factor to keep the aspect ratio: 400x300 with s 200 becomes
        // 600x450.
        layoutParams.height = (int) (originalHeight * ((originalWidth + s) / originalWidth));
        ((MarginLayoutParams) layoutParams).setMargins(-(layoutParams.width - originalWidth) / 2, 0, 0, 0);
        zoomView.setLayoutParams(layoutParams);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * Optional. While it is null, scroll changes are not reported.
     */
    public ScrollListener scrollListener;

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Sizes are read on the first touch rather than at inflate time, because measurement
        // happens later. They are read again until both are positive.
        if (zoomView != null && (originalWidth <= 0 || originalHeight <= 0)) {
            originalWidth = zoomView.getMeasuredWidth();
            originalHeight = zoomView.getMeasuredHeight();
        }

        // With no header or no measured size, this behaves as an ordinary ScrollView.
        if (zoomView == null || originalWidth <= 0 || originalHeight <= 0) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every UP or CANCEL starts a rebound, even when nothing was zoomed.
                zooming = false;
                rebound();
                break;

            case MotionEvent.ACTION_MOVE:

                // The first move while scrolled to the top anchors touchStartY there. Its distance
                // is 0, so zooming is set at once. When not at the top, the move goes to normal
                // scrolling.
                if (!zooming) {
                    if (getScrollY() == 0)
                        touchStartY = ev.getY();
                    else
                        break;
                }

                int distance = (int) ((ev.getY() - touchStartY) * scaleRatio);

                // A drag above the anchor is left to the ScrollView. zooming stays true, so the
                // anchor is kept for later moves.
                if (distance < 0)
                    break;

                zooming = true;
                setZoom(distance);

                // Consuming the move stops the ScrollView from scrolling while the header grows.
                return true;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * The parameter is an int, so only whole multiples can be set through this method.
     */
    public void setMaxZoomTimes(int maxZoomTimes) {
        this.maxZoomTimes = maxZoomTimes;
    }

    public void setReplyRatio(float replyRatio) {
        this.replyRatio = replyRatio;
    }

    /**
     * 移动与放大比
     */
    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }
}
