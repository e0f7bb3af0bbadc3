/*
 * Month page for range selection, built on the calendar library's range month view. onPrepare
 * sizes a ring radius and switches the scheme paint to outline. onDrawScheme draws that ring on
 * days that have a scheme, and onDrawSelected draws a filled disc on every selected day, calling
 * the listener for some neighbour patterns. onDrawText picks a text paint from selection, scheme,
 * current day, month, range and interception.
 */
package com.zenbevio.commonlib.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenbevio.calendarview.RangeMonthView;

import com.zenbevio.calendarview.CalendarDate;

public class CustomRangeMonthView extends RangeMonthView {

    /**
     * Set in onPrepare and 0 before it runs.
     */
    public int circleRadius;

    /**
     * Called during drawing, so it can fire again on each redraw.
     */
    public OnRangeSelectListener rangeSelectListener;

    public void setOnRangeSelectListener(OnRangeSelectListener listener) {
        this.rangeSelectListener = listener;
    }

    public CustomRangeMonthView(Context context) {
        super(context);
    }

    /**
     * 自己实现钩子
     */
    @Override
    public void onPrepare() {
        // 计算得到圆环的大小
        circleRadius = ((Math.min(itemWidth, itemHeight) / 5) * 2);

        // Outline style, so scheme days show a ring rather than a filled disc.
        schemePaint.setStyle(Paint.Style.STROKE);
    }


    @Override
    public void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme) {
        // circleRadius, set in onPrepare(), is two fifths of min(itemWidth, itemHeight), divided before doubling. For
        // example, 52 gives 10*2 = 20. The centre is x plus itemWidth/2 and y plus itemHeight/2.
        int progressX = x + itemWidth / 2;
        int progressY = y + itemHeight / 2;
        canvas.drawCircle(progressX, progressY, circleRadius, schemePaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        // Centre of the cell, used for the disc.
        int progressX = x + itemWidth / 2;
        int progressY = y + itemHeight / 2;
        // A day whose two neighbours are both selected reports nothing and gets only the disc.
        if (isSelectedPre) {
            if (isSelectedNext) {
                // 开始点 结束点之间区域
            } else {
                // 开始点区域
                if (rangeSelectListener != null) {
                    // Passes the cell's centre x but its top y, with isStart true when only the
                    // previous day is selected.
                    rangeSelectListener.onRangeSelected(progressX, y, true);
                }
            }
        } else {
            if (!isSelectedNext) {
                // 前后都未选中的区域
                if (rangeSelectListener != null) {
                    // isStart is false when neither neighbour is selected.
                    rangeSelectListener.onRangeSelected(progressX, y, false);
                }
            }
        }

        // The disc is drawn on every selected cell, whichever branch ran.
        canvas.drawCircle(progressX, progressY, circleRadius, selectedPaint);

        // The result is false in every case.
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The base class's baseline is offset by the row's top y.
        float textY = textBaseLine + y;
        int textX = itemWidth / 2 + x;
        final boolean isInRange = isInRange(calendar);
        // A day counts as enabled when onCalendarIntercept returns false.
        final boolean isEnable = !onCalendarIntercept(calendar);
        // Paint order: selected first, then the current day, then days in the current month that
        // are in range and enabled, and otherwise the other-month paint.
        if (isSelected) {
            // 日期开始结束区域
            canvas.drawText(String.valueOf(calendar.getDay()), textX, textY, selectTextPaint);
        } else if (hasScheme) {
            // 普通区域
            canvas.drawText(String.valueOf(calendar.getDay()), textX, textY, calendar.isCurrentDay() ?
                    currentDayTextPaint : calendar.isCurrentMonth() && isInRange && isEnable ? schemeTextPaint : otherMonthTextPaint);
        } else {
            // 普通区域 没有日程区域
            canvas.drawText(String.valueOf(calendar.getDay()), textX, textY,
                    calendar.isCurrentDay() ? currentDayTextPaint : calendar.isCurrentMonth() && isInRange && isEnable ? curMonthTextPaint : otherMonthTextPaint);
        }
    }


    public interface OnRangeSelectListener {
        /**
         * selectX is the centre of the cell and selectY is its top.
         */
        void onRangeSelected(int selectX, int selectY, boolean isStart);
    }
}
