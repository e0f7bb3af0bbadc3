// Stand-in for haibin CalendarView (not served on Maven Central), repackaged as com.zenbevio.calendarview
package com.zenbevio.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the month and week views: paints, cell size and the days shown.
 */
public abstract class BaseView extends View {
    CalendarView calendarView;
    protected final List<CalendarDate> items = new ArrayList<>();
    protected int itemWidth;
    protected int itemHeight;
    protected float textBaseLine;
    /**
     * The colours and the 14sp text size are fixed, while the library takes them from the
     * CalendarView's attributes.
     */
    protected final Paint curMonthTextPaint = textPaint(0xFF111111);
    protected final Paint otherMonthTextPaint = textPaint(0xFFCCCCCC);
    protected final Paint pastDayTextPaint = textPaint(0xFFAAAAAA);
    protected final Paint schemeTextPaint = textPaint(0xFF111111);
    protected final Paint selectTextPaint = textPaint(Color.WHITE);
    protected final Paint currentDayTextPaint = textPaint(0xFFFF5A3C);
    protected final Paint schemePaint = fillPaint(0xFFFFE0D6);
    protected final Paint selectedPaint = fillPaint(0xFF3D87FF);
    private int preparedWidth = -1;

    public BaseView(Context context) {
        super(context);
    }

    private Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(color);
        p.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        return p;
    }

    private static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        return p;
    }

    /** Called once the cell size is known, before drawing. */
    protected void onPrepare() {
    }

    /** Called when the view has been laid out with width w and height h. */
    protected void onItemLayout(int w, int h) {
    }

    protected final boolean isInRange(CalendarDate calendar) {
        return calendarView == null || calendarView.isInRange(calendar);
    }

    /** Whether a day is blocked from selection; no day is by default. */
    protected boolean onCalendarIntercept(CalendarDate calendar) {
        return false;
    }

    final boolean isSelected(CalendarDate calendar) {
        return calendarView != null && calendar.isCurrentMonth() && calendarView.isSelected(calendar);
    }

    final CalendarDate neighbour(CalendarDate calendar, int days) {
        java.util.Calendar c = calendar.toJava();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    static CalendarDate day(int year, int month, int day, int curYear, int curMonth, CalendarDate today) {
        CalendarDate d = new CalendarDate(year, month, day);
        d.setCurrentMonth(year == curYear && month == curMonth);
        d.setCurrentDay(d.equals(today));
        return d;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepare(w);
        onItemLayout(w, h);
    }

    final void prepare(int width) {
        if (width <= 0 || width == preparedWidth) return;
        preparedWidth = width;
        itemWidth = width / 7;
        if (itemHeight <= 0) itemHeight = Math.round(56 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics fm = curMonthTextPaint.getFontMetrics();
        textBaseLine = itemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
        onPrepare();
    }

    /** The day under (x, y), or null. */
    CalendarDate dayAt(float x, float y) {
        if (itemWidth <= 0 || itemHeight <= 0 || x < 0 || y < 0) return null;
        int col = Math.min(6, (int) (x / itemWidth));
        int row = (int) (y / itemHeight);
        int index = row * 7 + col;
        return index < items.size() ? items.get(index) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            // A tap counts only on ACTION_UP at the point where the finger lifts. Long presses are
            // never reported, unlike the library's long-click listener.
            case MotionEvent.ACTION_UP:
                CalendarDate d = dayAt(event.getX(), event.getY());
                if (d != null && calendarView != null) {
                    calendarView.onDayClick(d, onCalendarIntercept(d));
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
