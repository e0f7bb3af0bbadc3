/*
 * SeekBar turned on its side so it runs vertically. Measurement and size changes swap width and
 * height before delegating, and onDraw rotates the canvas so the base class still draws a
 * horizontal track. Touch handling is replaced to map Y to progress, with the top at max and the
 * bottom at 0. The listener is held in changeListener, so the only callbacks are the ones fired
 * from onTouchEvent, the notify methods and updateThumbPosition.
 */
package com.zenbevio.commonlib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {
    /**
     * Sole receiver of callbacks; when it is null, every notification is skipped.
     */
    public OnSeekBarChangeListener changeListener;
    /**
     * Set in setThumb. While it is null, updateThumbPosition skips the thumb layout but still
     * notifies.
     */
    public Drawable thumbDrawable;

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rotation and the shift by the real height turn the base class's left-to-right track
        // so that it runs along the vertical axis inside the view.
        canvas.rotate(-90.0F);
        canvas.translate(-getHeight(), 0.0F);
        super.onDraw(canvas);
    }

    /**
     * Stops a parent, such as a scroll container, from taking the drag away during moves.
     */
    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void layoutThumb(int length, Drawable thumb, float scale, int top) {
        // The thumb's left is the scaled usable length, rounded half up. For example, length 300,
        // paddings 10 and 10, and scale 0.5 give 140.
        int available = length - getPaddingLeft() - getPaddingRight();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        int left = (int) (scale * available + 0.5F);
        int bottom;
        // Integer.MIN_VALUE 表示沿用 thumb 当前的上下边界
        if (top == Integer.MIN_VALUE) {
            Rect bounds = thumb.getBounds();
            top = bounds.top;
            bottom = bounds.bottom;
        } else {
            // A given top takes its bottom from the thumb's intrinsic height.
            bottom = top + thumbHeight;
        }
        thumb.setBounds(left, top, left + thumbWidth, bottom);
    }

    public void notifyStartTracking() {
        if (changeListener != null) {
            changeListener.onStartTrackingTouch(this);
        }
    }

    public void notifyStopTracking() {
        if (changeListener != null) {
            changeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back, so a bar whose natural size
        // is wide and short reports tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    // 横向设置竖向滚动条 触摸无效 因此重写
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes no events.
            return false;
        }
        switch (event.getAction()) {
            // Down only marks the bar pressed and starts tracking; progress changes only on move,
            // so a tap without movement leaves the value as it was.
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                notifyStartTracking();
                break;
            case MotionEvent.ACTION_UP:
                notifyStopTracking();
                setPressed(false);
                break;
            case MotionEvent.ACTION_MOVE:

                this.disallowParentIntercept();
                // Y maps to progress with the top at max. For example, max 100, height 400 and y
                // 100 give 100 - 25 = 75.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                if (changeListener != null) {
                    // Reports the progress the bar holds after setProgress, with fromUser set to
                    // true.
                    changeListener.onProgressChanged(this, getProgress(), true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                notifyStopTracking();
                setPressed(false);
                break;
        }
        // Every action returns true while the bar is enabled, so the later events of the gesture
        // keep arriving.
        return true;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Passes the sizes swapped, so the base class lays out its track along the real height.
        super.onSizeChanged(height, width, oldHeight, oldWidth);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // The listener is kept here and not handed to the base class, so callbacks come only from
        // the notify methods, onTouchEvent and updateThumbPosition.
        changeListener = listener;
    }

    /**
     * 保存拖动图标，用于更新其位置
     */
    @Override
    public void setThumb(Drawable thumb) {
        // Kept so updateThumbPosition can move this drawable later.
        thumbDrawable = thumb;
        super.setThumb(thumb);
    }

    /**
     * 更新 thumb
     */
    public void updateThumbPosition(float scale, boolean fromUser) {
        if (thumbDrawable != null) {
            // Integer.MIN_VALUE keeps the thumb's current top and bottom. The length is the real
            // height, which is the bar's long axis.
            layoutThumb(getHeight(), thumbDrawable, scale, Integer.MIN_VALUE);
            invalidate();
        }
        if (changeListener != null) {
            changeListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }


}
