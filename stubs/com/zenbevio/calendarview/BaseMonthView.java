// Stand-in for haibin CalendarView (not served on Maven Central), repackaged as com.zenbevio.calendarview
package com.zenbevio.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One month page: 6 rows of 7 days, weeks starting on Sunday, with the neighbouring months'
 * days filling the first and last rows.
 */
public abstract class BaseMonthView extends BaseView {
    protected int year;
    protected int month;

    public BaseMonthView(Context context) {
        super(context);
    }

    final void setup(CalendarView view, int year, int month) {
        calendarView = view;
        itemHeight = view.getItemHeight();
        this.year = year;
        this.month = month;
        items.clear();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1, 12, 0, 0);
        // Weeks always start on Sunday, while the library also lets the week start on Monday or
        // Saturday.
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        CalendarDate today = view.getToday();
        for (int i = 0; i < 42; i++) {
            items.add(day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH), year, month, today));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = itemHeight > 0 ? itemHeight * 6 : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepare(getWidth());
        for (int i = 0; i < items.size(); i++) {
            drawItem(canvas, items.get(i), (i % 7) * itemWidth, (i / 7) * itemHeight);
        }
    }

    abstract void drawItem(Canvas canvas, CalendarDate calendar, int x, int y);
}
