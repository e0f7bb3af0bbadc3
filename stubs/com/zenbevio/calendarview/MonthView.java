// Stand-in for haibin CalendarView (not served on Maven Central), repackaged as com.zenbevio.calendarview
package com.zenbevio.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** Month page with a single selected day. */
public abstract class MonthView extends BaseMonthView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    final void drawItem(Canvas canvas, CalendarDate calendar, int x, int y) {
        boolean isSelected = isSelected(calendar);
        if (isSelected) {
            onDrawSelected(canvas, calendar, x, y);
        }
        onDrawText(canvas, calendar, x, y, false, isSelected);
    }

    protected abstract void onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y);

    protected abstract boolean onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
