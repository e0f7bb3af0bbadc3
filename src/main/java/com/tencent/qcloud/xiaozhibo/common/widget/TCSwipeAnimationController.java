// A horizontal swipe moves the control layer out of sight or back.
package com.tencent.qcloud.xiaozhibo.common.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only the down and up positions matter. Moves in between are consumed but do nothing.
 */
public class TCSwipeAnimationController {
    private View view;
    private float downX;

    public TCSwipeAnimationController(Context context) {
    }

    public void setAnimationView(View view) {
        this.view = view;
    }

    /**
     * Once a view is set, every event returns true, so the caller treats the gesture as consumed.
     * With no view set, it returns false.
     */
    public boolean processEvent(MotionEvent event) {
        if (view == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // A swipe counts only past a quarter of the view's width. With width 400, dx 150
                // shifts the view 400 to the right, dx -150 puts it back at 0, and dx 80 does
                // nothing. A zero width never moves it.
                if (Math.abs(dx) > view.getWidth() / 4f && view.getWidth() > 0) {
                    view.setTranslationX(dx > 0 ? view.getWidth() : 0);
                }
                return true;
            default:
                return true;
        }
    }
}
