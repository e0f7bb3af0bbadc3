package com.zenbevio.commonlib.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenbevio.calendarview.RangeWeekView;

import app.util.Logger;
import g.m.a.c;

public class CustomRangeWeekView extends RangeWeekView {

    public int circleRadius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    @Override
    public void h() {
        // 计算得到圆环的大小
        circleRadius = ((Math.min(r, q) / 5) * 2);
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void x(Canvas canvas, c calendar, int x, boolean hasScheme) {
        int progressX = x + r / 2;
        // Week rows have no y offset, so the centre y is q/2 alone.
        int progressY = q / 2;
        canvas.drawCircle(progressX, progressY, circleRadius, h);
    }

    @Override
    public boolean y(Canvas canvas, c calendar, int x, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        int progressX = x + r / 2;
        int progressY = q / 2;
        // Selected cells join into a band 2*circleRadius tall. With both neighbours selected, the
        // rect spans the full width. With only the previous one selected, it ends at the centre
        // and a circle is added. With only the next one selected, a circle is added and the rect
        // runs from the centre to the right edge.
        if (isSelectedPre) {
            if (isSelectedNext) {
                // 开始点 结束点之间区域
                Logger.debugTag("loge ", "isSelectedPre.isSelectedNext . " + calendar.i());

                // 带状范围背景

                // 绘制一个方块范围
                canvas.drawRect(x, progressY - circleRadius, x + r, progressY + circleRadius, i);
            } else {
                // 开始点区域

                // 绘制一个半圆+ 方块 竖线方块
                canvas.drawRect(x, progressY - circleRadius, progressX, progressY + circleRadius, i);

                // 绘制圆形区域
                canvas.drawCircle(progressX, progressY, circleRadius, i);
            }
        } else {
            // 结束点区域
            if (isSelectedNext) {
                Logger.debugTag("loge ", "isSelectedNext ." + calendar.i());

                // 绘制一个__方块区域
                canvas.drawRect(progressX, progressY - circleRadius, x + r, progressY + circleRadius, i);
            }
            // A cell with neither neighbour selected draws just the circle.
            canvas.drawCircle(progressX, progressY, circleRadius, i);
        }
        return false;
    }

    @Override
    public void z(Canvas canvas, c calendar, int x, boolean hasScheme, boolean isSelected) {
        // Text y is s with no row offset, because week rows carry no y.
        float textY = s;
        int textX = r / 2 + x;
        final boolean isInRange = d(calendar);
        final boolean isEnable = !f(calendar);
        if (isSelected) {
            // 日期开始结束区域 --- 实心圆背景
            canvas.drawText(String.valueOf(calendar.i()), textX, textY, k);
        } else if (hasScheme) {
            // 日程区域
            canvas.drawText(String.valueOf(calendar.i()), textX, textY, calendar.y() ?
                    l : calendar.z() && isInRange && isEnable ? j : c);
        } else {
            // 普通区域
            canvas.drawText(String.valueOf(calendar.i()), textX, textY,
                    calendar.y() ? l : calendar.z() && isInRange && isEnable ? b : c);
        }
    }
}
