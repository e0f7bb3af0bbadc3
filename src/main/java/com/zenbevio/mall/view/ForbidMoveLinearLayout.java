/*
 * A LinearLayout that claims every drag from its children: a child may still see the press, but
 * the first move hands the rest of the gesture to this layout.
 */
package com.zenbevio.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 *  拦截所有移动事件，子视图不再收到滑动
 */

public class ForbidMoveLinearLayout extends LinearLayout {
    public ForbidMoveLinearLayout(Context context) {
        super(context);
    }

    public ForbidMoveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForbidMoveLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on a move makes the framework send the child ACTION_CANCEL and route
        // later events to this layout's own onTouchEvent. Every other action keeps the default
        // interception.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
