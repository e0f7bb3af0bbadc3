/*
 * Draws each day of a single-week row for the calendar library's WeekView, with a ring for the
 * selected day and a circle for scheme days like the month view. Only x is passed because the row
 * is one cell tall, so circles centre at half the item height and text sits at textBaseLine.
 */
package com.zenbevio.travels.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenbevio.calendarview.WeekView;

import com.zenbevio.calendarview.CalendarDate;

/**
 * 星期视图
 */
public class SimpleWeekView extends WeekView {
    public int mRadius;

    public SimpleWeekView(Context context) {
        super(context);
    }

    @Override
    public void onPrepare() {
        // Same integer formula as the month view: a 90 by 120 px cell gives 90 / 5 * 2 = 36 px.
        mRadius = Math.min(itemWidth, itemHeight) / 5 * 2;
        selectedPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawSelected(Canvas canvas, CalendarDate calendar, int x) {
        int cx = x + itemWidth / 2;
        int cy = itemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, selectedPaint);
    }

    @Override
    public boolean onDrawScheme(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme) {
        int cx = x + itemWidth / 2;
        int cy = itemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, schemePaint);
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + itemWidth / 2;
        float top = textBaseLine;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, selectTextPaint);
        } else if (hasScheme) {
            // Both month branches use schemeTextPaint here, so among scheme days only today gets a
            // different paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? currentDayTextPaint :
                            calendar.isCurrentMonth() ? schemeTextPaint : schemeTextPaint);

        } else {
            // No past-day greying here: apart from today, every day without a scheme uses
            // curMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? currentDayTextPaint :
                            calendar.isCurrentMonth() ? curMonthTextPaint : curMonthTextPaint);
        }
    }
}
