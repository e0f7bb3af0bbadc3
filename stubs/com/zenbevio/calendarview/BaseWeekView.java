// Stand-in for haibin CalendarView (not served on Maven Central), repackaged as com.zenbevio.calendarview
package com.zenbevio.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** One row of 7 days (Sunday first): the week that holds a given day. */
public abstract class BaseWeekView extends BaseView {

    public BaseWeekView(Context context) {
        super(context);
    }

    final void setup(CalendarView view, CalendarDate anyDay) {
        calendarView = view;
        itemHeight = view.getItemHeight();
        items.clear();
        java.util.Calendar c = anyDay.toJava();
        // This is also fixed to Sunday-first weeks, while the library can start the week on Monday
        // or Saturday.
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        for (int i = 0; i < 7; i++) {
            items.add(day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH), anyDay.getYear(), anyDay.getMonth(), view.getToday()));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = itemHeight > 0 ? itemHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepare(getWidth());
        for (int i = 0; i < items.size(); i++) {
            drawItem(canvas, items.get(i), i * itemWidth);
        }
    }

    abstract void drawItem(Canvas canvas, CalendarDate calendar, int x);
}
