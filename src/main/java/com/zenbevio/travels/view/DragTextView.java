/*
 * Lets the user drag this text view around inside its parent, after which it glides to the nearer
 * left or right edge and dims after a pause. onTouchEvent tracks raw screen coordinates between
 * events, clamps the view to the parent's bounds on each move, and on release animates x to 0 or
 * to parentWidth minus its width. The parent size is read on ACTION_DOWN, so moves are ignored
 * until a down has measured a parent larger than 5 pixels. Touches go to the normal TextView
 * handling only while the view rests at an edge and was not dragged, so taps there still reach
 * click listeners.
 */
package com.zenbevio.travels.view;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 拖拽图标
 */
public class DragTextView extends AppCompatTextView {
    /**
     * Last raw screen position seen; each move applies only the change since then.
     */
    public int lastRawX;
    public int lastRawY;
    public int parentHeight;
    public int parentWidth;
    public boolean dragging;
    public ViewGroup parent;
    public Handler handler = new Handler();

    public DragTextView(Context context) {
        super(context);
    }

    public Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns the view to 0.7 alpha two seconds after release, undoing the 0.9 set while
            // dragging.
            setAlpha(0.7f);
        }
    };

    private boolean isAtEdge() {
        // Exact float comparison: true only if the view sits exactly at x 0 or at parentWidth
        // minus its width and the current gesture did not drag.
        return (dragging == false && (getX() == 0 || getX() == (parentWidth - getWidth())));
    }

    private void settleToEdge(int rawX) {
        // rawX is a screen coordinate compared with half the parent width. Example: parent 1080,
        // view 100 wide at x 300, release at rawX 700: 700 >= 540, so xBy moves it by 1080 - 100 -
        // 300 = 680 to x 980.
        if (rawX >= parentWidth / 2) {
            this.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .xBy(parentWidth - getWidth() - getX())
                    .start();
        } else {
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(this, "x", getX(), 0);
            TimeInterpolator interpolator = new DecelerateInterpolator();
            xAnim.setInterpolator(interpolator);
            xAnim.setDuration(500);
            xAnim.start();
        }
        scheduleFade();
    }

    private void scheduleFade() {
        // Removing first keeps only one pending fade, so repeated releases restart the 2 second
        // wait.
        handler.removeCallbacks(fadeRunnable);
        handler.postDelayed(fadeRunnable, 2000);
    }

    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.7f);
                setPressed(true);
                dragging = false;
                // Stops ancestors such as scroll containers from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;
                if (getParent() != null) {
                    parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!isAtEdge()) {
                    setPressed(false);
                    settleToEdge(rawX);
                } else {
                    scheduleFade();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Requires a parent measured on ACTION_DOWN; without a parent size the move is not
                // treated as a drag.
                if (parentHeight > 5 && parentWidth > 5) {
                    dragging = true;
                    setAlpha(0.9f);
                    int dx = rawX - lastRawX;
                    int dy = rawY - lastRawY;
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    // A move with no whole-pixel change does not count as dragging, so a still
                    // finger can still release as a tap at an edge.
                    if (distance == 0) {
                        dragging = false;
                        break;
                    }
                    float x = getX() + dx;
                    float y = getY() + dy;
                    // Clamps so the view stays fully inside the parent: x from 0 to parentWidth -
                    // width, y from 0 to parentHeight - height.
                    x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
                    y = y < 0 ? 0 : y + getHeight() > parentHeight ? parentHeight - getHeight() : y;
                    setX(x);
                    setY(y);
                    lastRawX = rawX;
                    lastRawY = rawY;
                } else {
                    dragging = false;
                }
                break;
        }
        // Away from an edge the event is consumed here, so a drag release fires no click.
        return isAtEdge() ? super.onTouchEvent(event) : true;
    }
}
