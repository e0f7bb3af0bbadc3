// Title bar of the chat screens: a back arrow on the left, a title in the middle and a group on the right.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final TextView left, middle;
    private final LinearLayout rightGroup;

    public TitleBarLayout(Context context) { this(context, null); }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new TextView(context);
        left.setText("<");
        left.setPadding(24, 16, 24, 16);
        middle = new TextView(context);
        middle.setGravity(Gravity.CENTER);
        rightGroup = new LinearLayout(context);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(rightGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(String title, POSITION position) {
        if (position == POSITION.LEFT) left.setText(title);
        else if (position == POSITION.MIDDLE) middle.setText(title);
        else {
            TextView tv = new TextView(getContext());
            tv.setText(title);
            rightGroup.removeAllViews();
            rightGroup.addView(tv);
        }
    }

    @Override
    public void setOnLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    @Override
    public LinearLayout getRightGroup() {
        return rightGroup;
    }
}
