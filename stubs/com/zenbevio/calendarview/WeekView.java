// Stand-in for haibin CalendarView (not served on Maven Central), repackaged as com.zenbevio.calendarview
package com.zenbevio.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** Week row with a single selected day. */
public abstract class WeekView extends BaseWeekView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    final void drawItem(Canvas canvas, CalendarDate calendar, int x) {
        boolean isSelected = isSelected(calendar);
        if (isSelected) {
            onDrawSelected(canvas, calendar, x);
        }
        onDrawText(canvas, calendar, x, false, isSelected);
    }

    protected abstract void onDrawSelected(Canvas canvas, CalendarDate calendar, int x);

    protected abstract boolean onDrawScheme(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme, boolean isSelected);
}
