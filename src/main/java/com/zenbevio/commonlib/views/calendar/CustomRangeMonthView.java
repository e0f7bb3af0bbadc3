package com.zenbevio.commonlib.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenbevio.calendarview.RangeMonthView;

import g.m.a.c;

public class CustomRangeMonthView extends RangeMonthView {

    public int circleRadius;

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
    public void h() {
        // 计算得到圆环的大小
        circleRadius = ((Math.min(r, q) / 5) * 2);

        h.setStyle(Paint.Style.STROKE);
    }


    @Override
    public void x(Canvas canvas, c calendar, int x, int y, boolean hasScheme) {
        // circleRadius, set in h(), is two fifths of min(r, q), divided before doubling. For
        // example, 52 gives 10*2 = 20. The centre is x plus r/2 and y plus q/2.
        int progressX = x + r / 2;
        int progressY = y + q / 2;
        canvas.drawCircle(progressX, progressY, circleRadius, h);
    }

    @Override
    public boolean y(Canvas canvas, c calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        int progressX = x + r / 2;
        int progressY = y + q / 2;
        // The listener fires true only when the previous neighbour is selected and the next is
        // not. It fires false when neither is selected; cells with the next selected report
        // nothing.
        if (isSelectedPre) {
            if (isSelectedNext) {
                // 开始点 结束点之间区域
            } else {
                // 开始点区域
                if (rangeSelectListener != null) {
                    // The reported y is the cell's top y, not the circle centre.
                    rangeSelectListener.onRangeSelected(progressX, y, true);
                }
            }
        } else {
            if (!isSelectedNext) {
                // 前后都未选中的区域
                if (rangeSelectListener != null) {
                    rangeSelectListener.onRangeSelected(progressX, y, false);
                }
            }
        }

        // Every selected cell gets the circle, whatever the branch above.
        canvas.drawCircle(progressX, progressY, circleRadius, i);

        return false;
    }

    @Override
    public void z(Canvas canvas, c calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float textY = s + y;
        int textX = r / 2 + x;
        final boolean isInRange = d(calendar);
        final boolean isEnable = !f(calendar);
        if (isSelected) {
            // 日期开始结束区域
            canvas.drawText(String.valueOf(calendar.i()), textX, textY, k);
        } else if (hasScheme) {
            // 普通区域
            canvas.drawText(String.valueOf(calendar.i()), textX, textY, calendar.y() ?
                    l : calendar.z() && isInRange && isEnable ? j : c);
        } else {
            // 普通区域 没有日程区域
            canvas.drawText(String.valueOf(calendar.i()), textX, textY,
                    calendar.y() ? l : calendar.z() && isInRange && isEnable ? b : c);
        }
    }


    public interface OnRangeSelectListener {
        void onRangeSelected(int selectX, int selectY, boolean isStart);
    }
}
