/*
 * Draws each day cell of a month grid for the calendar library's MonthView: a ring for the
 * selected day, a circle for days with a scheme, and the day number in a paint chosen by state.
 * onPrepare fixes the circle radius from the cell size before drawing, and the draw callbacks
 * centre everything in the cell at x, y. Unselected days without a scheme are split into past and
 * future by isPastDate, which compares the date with the current time.
 */
package com.zenbevio.travels.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenbevio.calendarview.MonthView;

import com.zenbevio.calendarview.CalendarDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 月视图
 */
public class SimpleMonthView extends MonthView {
    public int circleRadius;
    //日期格式
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public SimpleMonthView(Context context) {
        super(context);
    }

    public static boolean isPastDate(CalendarDate day) {
        try {
            //比较当前日期与给定日期，结果在前就true，否则false
            return (DATE_FORMAT.parse(day.getYear() + "-" + day.getMonth() + "-" + day.getDay())).compareTo(new Date()) < 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepare() {
        // Integer math: a 100 px cell side gives 100 / 5 * 2 = 40 px. Stroke style makes the
        // selected mark a ring rather than a disc.
        this.circleRadius = Math.min(itemWidth, itemHeight) / 5 * 2;
        selectedPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onItemLayout(int w, int h) {

    }

    @Override
    public void onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y) {
        int centerX = x + itemWidth / 2;
        int centerY = y + itemHeight / 2;
        canvas.drawCircle(centerX, centerY, circleRadius, selectedPaint);
    }

    @Override
    public boolean onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme) {
        int cx = x + itemWidth / 2;
        int cy = y + itemHeight / 2;
        canvas.drawCircle(cx, cy, circleRadius, schemePaint);
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + itemWidth / 2;
        float top = y + textBaseLine;
        // Paint priority is selected, then scheme, then past versus future; within the last two,
        // today wins over current month, which wins over other months.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, selectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? currentDayTextPaint :
                            calendar.isCurrentMonth() ? schemeTextPaint : otherMonthTextPaint);

        } else {
            //如果日期小于今天，设置字体颜色为灰
            if (isPastDate(calendar)) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                        calendar.isCurrentDay() ? currentDayTextPaint :
                                calendar.isCurrentMonth() ? pastDayTextPaint : otherMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                        calendar.isCurrentDay() ? currentDayTextPaint :
                                calendar.isCurrentMonth() ? curMonthTextPaint : otherMonthTextPaint);
            }
        }
    }
}
