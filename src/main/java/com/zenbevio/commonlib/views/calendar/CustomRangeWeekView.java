/*
 * Week-row counterpart of the month view for range selection. Radius and scheme ring are set up
 * the same way, but selection draws a band. Rectangles 2*circleRadius tall join neighbouring
 * selected days, and discs round off the ends, so a continuous range reads as one strip. There is
 * no listener, and two branches log the day number.
 */
package com.zenbevio.commonlib.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenbevio.calendarview.RangeWeekView;

import app.util.Logger;
import com.zenbevio.calendarview.CalendarDate;

public class CustomRangeWeekView extends RangeWeekView {

    /**
     * Set in onPrepare. Integer division comes before doubling: for example, 75 gives 15*2 = 30.
     */
    public int circleRadius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    @Override
    public void onPrepare() {
        // 计算得到圆环的大小
        circleRadius = ((Math.min(itemWidth, itemHeight) / 5) * 2);
        schemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme) {
        int progressX = x + itemWidth / 2;
        // Week rows have no y offset, so the centre y is itemHeight/2 alone.
        int progressY = itemHeight / 2;
        canvas.drawCircle(progressX, progressY, circleRadius, schemePaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        int progressX = x + itemWidth / 2;
        int progressY = itemHeight / 2;
        // Four cases. With both neighbours selected, a full-width rectangle only. With only the
        // previous one, a left-half rectangle plus a disc. With only the next one, a right-half
        // rectangle plus a disc. With neither, a disc only.
        if (isSelectedPre) {
            // The full-width band, centred vertically, meets the bands of the neighbouring cells
            // and forms a continuous strip.
            if (isSelectedNext) {
                // 开始点 结束点之间区域
                Logger.debugTag("loge ", "isSelectedPre.isSelectedNext . " + calendar.getDay());

                // 带状范围背景

                // 绘制一个方块范围
                canvas.drawRect(x, progressY - circleRadius, x + itemWidth, progressY + circleRadius, selectedPaint);
            } else {
                // 开始点区域

                // 绘制一个半圆+ 方块 竖线方块
                canvas.drawRect(x, progressY - circleRadius, progressX, progressY + circleRadius, selectedPaint);

                // 绘制圆形区域
                canvas.drawCircle(progressX, progressY, circleRadius, selectedPaint);
            }
        } else {
            // 结束点区域
            if (isSelectedNext) {
                // Only the next day is selected, so the band runs from the centre to the right
                // edge to meet it.
                Logger.debugTag("loge ", "isSelectedNext ." + calendar.getDay());

                // 绘制一个__方块区域
                canvas.drawRect(progressX, progressY - circleRadius, x + itemWidth, progressY + circleRadius, selectedPaint);
            }
            // Drawn in both cases of this branch: it rounds the end of a range, or stands alone as
            // a dot when neither neighbour is selected.
            canvas.drawCircle(progressX, progressY, circleRadius, selectedPaint);
        }
        // The result is false in every branch.
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme, boolean isSelected) {
        // Text y is textBaseLine with no row offset, because week rows carry no y.
        float textY = textBaseLine;
        int textX = itemWidth / 2 + x;
        // Same paint rules as the month view: selected, then the current day, then in the current
        // month, in range and enabled, and otherwise the other-month paint.
        final boolean isInRange = isInRange(calendar);
        final boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            // 日期开始结束区域 --- 实心圆背景
            canvas.drawText(String.valueOf(calendar.getDay()), textX, textY, selectTextPaint);
        } else if (hasScheme) {
            // 日程区域
            canvas.drawText(String.valueOf(calendar.getDay()), textX, textY, calendar.isCurrentDay() ?
                    currentDayTextPaint : calendar.isCurrentMonth() && isInRange && isEnable ? schemeTextPaint : otherMonthTextPaint);
        } else {
            // 普通区域
            canvas.drawText(String.valueOf(calendar.getDay()), textX, textY,
                    calendar.isCurrentDay() ? currentDayTextPaint : calendar.isCurrentMonth() && isInRange && isEnable ? curMonthTextPaint : otherMonthTextPaint);
        }
    }
}
