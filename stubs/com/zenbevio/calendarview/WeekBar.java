// Stand-in for haibin CalendarView (not served on Maven Central), repackaged as com.zenbevio.calendarview
package com.zenbevio.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar above the month pages. The plain bar shows the weekday names (Sunday first); subclasses
 * bring their own views.
 */
public class WeekBar extends LinearLayout {
    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekBar(Context context) {
        super(context);
        if (getClass() == WeekBar.class) {
            setOrientation(HORIZONTAL);
            int pad = Math.round(8 * getResources().getDisplayMetrics().density);
            for (String name : NAMES) {
                TextView tv = new TextView(context);
                tv.setText(name);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, pad, 0, pad);
                addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    /** The month shown by the calendar changed. */
    protected void onMonthChange(int year, int month) {
    }

    /** The first day of the week changed (1 = Sunday). */
    protected void onWeekStartChange(int weekStart) {
    }

    public void setTextSize(int textSize) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) ((TextView) getChildAt(i)).setTextSize(textSize);
        }
    }

    public void setTextColor(int textColor) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) ((TextView) getChildAt(i)).setTextColor(textColor);
        }
    }
}
