// Stand-in for haibin CalendarView (not served on Maven Central), repackaged as com.zenbevio.calendarview
package com.zenbevio.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** Week row for range selection. */
public abstract class RangeWeekView extends BaseWeekView {

    public RangeWeekView(Context context) {
        super(context);
    }

    @Override
    final void drawItem(Canvas canvas, CalendarDate calendar, int x) {
        boolean isSelected = isSelected(calendar);
        if (isSelected) {
            boolean pre = calendarView.isSelected(neighbour(calendar, -1));
            boolean next = calendarView.isSelected(neighbour(calendar, 1));
            // hasScheme is always false and onDrawScheme is never called here, unlike the library,
            // which draws schemes set on days.
            onDrawSelected(canvas, calendar, x, false, pre, next);
        }
        onDrawText(canvas, calendar, x, false, isSelected);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme, boolean isSelected);
}
