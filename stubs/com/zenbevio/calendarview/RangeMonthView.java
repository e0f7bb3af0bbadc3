// Stand-in for haibin CalendarView (not served on Maven Central), repackaged as com.zenbevio.calendarview
package com.zenbevio.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** Month page for range selection: every day from the start to the end is selected. */
public abstract class RangeMonthView extends BaseMonthView {

    public RangeMonthView(Context context) {
        super(context);
    }

    @Override
    final void drawItem(Canvas canvas, CalendarDate calendar, int x, int y) {
        boolean isSelected = isSelected(calendar);
        if (isSelected) {
            boolean pre = calendarView.isSelected(neighbour(calendar, -1));
            boolean next = calendarView.isSelected(neighbour(calendar, 1));
            onDrawSelected(canvas, calendar, x, y, false, pre, next);
        }
        onDrawText(canvas, calendar, x, y, false, isSelected);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
