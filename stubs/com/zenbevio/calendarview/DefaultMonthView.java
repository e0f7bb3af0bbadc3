// Stand-in for haibin CalendarView (not served on Maven Central), repackaged as com.zenbevio.calendarview
package com.zenbevio.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** Month page used when the layout names none: a filled circle behind the selected day. */
class DefaultMonthView extends MonthView {

    public DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y) {
        canvas.drawCircle(x + itemWidth / 2f, y + itemHeight / 2f, Math.min(itemWidth, itemHeight) / 5f * 2, selectedPaint);
    }

    @Override
    protected boolean onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme) {
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.getDay()), x + itemWidth / 2f, y + textBaseLine,
                isSelected ? selectTextPaint : !calendar.isCurrentMonth() || !isInRange(calendar) ? otherMonthTextPaint
                        : calendar.isCurrentDay() ? currentDayTextPaint : curMonthTextPaint);
    }
}
