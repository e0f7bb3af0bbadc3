// Stand-in for haibin CalendarView (not served on Maven Central), repackaged as com.zenbevio.calendarview
package com.zenbevio.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A week bar above a pager of month pages. The page and bar classes come from the layout
 * attributes month_view and week_bar_view (full class names, constructor (Context)). A month
 * view that extends RangeMonthView puts the calendar in range mode: the first tap picks the
 * start, the second the end. Otherwise a tap selects one day. Days outside the range
 * (setRange / setSelectRange) are reported through onCalendarOutOfRange.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(CalendarDate calendar);

        void onCalendarSelect(CalendarDate calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelect(CalendarDate calendar, boolean isEnd);

        default void onCalendarOutOfRange(CalendarDate calendar) {
        }

        default void onCalendarRangeChanged(CalendarDate calendar, boolean isEnd) {
        }
    }

    private final CalendarDate today;
    private final int itemHeight;
    private final WeekBar weekBar;
    private final ViewPager monthViewPager;
    private Class<?> monthViewClass;
    private final boolean rangeMode;
    private CalendarDate minDate = new CalendarDate(1971, 1, 1);
    private CalendarDate maxDate = new CalendarDate(2055, 12, 31);
    private CalendarDate selected;
    private CalendarDate rangeStart;
    private CalendarDate rangeEnd;
    private OnCalendarSelectListener selectListener;
    private OnCalendarRangeSelectListener rangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = new CalendarDate(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        today.setCurrentDay(true);
        today.setCurrentMonth(true);
        // The row height is fixed at 56dp here, while the library reads it from its
        // calendar_height attribute.
        itemHeight = Math.round(56 * getResources().getDisplayMetrics().density);

        String monthViewName = attr(attrs, "month_view");
        String weekBarName = attr(attrs, "week_bar_view");
        monthViewClass = DefaultMonthView.class;
        if (monthViewName != null) {
            try {
                monthViewClass = Class.forName(monthViewName);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("month_view " + monthViewName, e);
            }
        }
        // The mode follows the month view class here, while the library picks it from its
        // select_mode attribute.
        rangeMode = RangeMonthView.class.isAssignableFrom(monthViewClass);
        WeekBar bar = weekBarName == null ? new WeekBar(context) : (WeekBar) create(weekBarName, context);
        weekBar = bar;
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        monthViewPager = new ViewPager(context);
        monthViewPager.setId(View.generateViewId());
        monthViewPager.setAdapter(new MonthAdapter());
        monthViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping only informs the week bar here. In its default select mode, the library
                // also selects a day of the new month and reports it with isClick false.
                weekBar.onMonthChange(yearOf(position), monthOf(position));
            }
        });
        addView(monthViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * 6));
        scrollToCurrent();
        weekBar.onMonthChange(today.getYear(), today.getMonth());
    }

    private static String attr(AttributeSet attrs, String name) {
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeValue(i);
        }
        return null;
    }

    private static Object create(String className, Context context) {
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }

    // ---- pages

    private int position(int year, int month) {
        return (year - minDate.getYear()) * 12 + month - minDate.getMonth();
    }

    private int yearOf(int position) {
        return minDate.getYear() + (minDate.getMonth() - 1 + position) / 12;
    }

    private int monthOf(int position) {
        return (minDate.getMonth() - 1 + position) % 12 + 1;
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return position(maxDate.getYear(), maxDate.getMonth()) + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseMonthView view = (BaseMonthView) create(monthViewClass.getName(), getContext());
            view.setup(CalendarView.this, yearOf(position), monthOf(position));
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    // ---- state used by the pages

    int getItemHeight() {
        return itemHeight;
    }

    CalendarDate getToday() {
        return today;
    }

    boolean isInRange(CalendarDate calendar) {
        return calendar.compareTo(minDate) >= 0 && calendar.compareTo(maxDate) <= 0;
    }

    boolean isSelected(CalendarDate calendar) {
        if (!rangeMode) return calendar.equals(selected);
        if (rangeStart == null) return false;
        if (rangeEnd == null) return calendar.equals(rangeStart);
        CalendarDate from = rangeStart.compareTo(rangeEnd) <= 0 ? rangeStart : rangeEnd;
        CalendarDate to = from == rangeStart ? rangeEnd : rangeStart;
        return calendar.compareTo(from) >= 0 && calendar.compareTo(to) <= 0;
    }

    void onDayClick(CalendarDate calendar, boolean intercepted) {
        // Taps on days of the previous or next month are dropped here, while the library moves to
        // that month.
        if (!calendar.isCurrentMonth()) return;
        if (!isInRange(calendar) || intercepted) {
            if (rangeMode) {
                if (rangeListener != null) rangeListener.onCalendarOutOfRange(calendar);
            } else if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (rangeMode) {
            boolean isEnd = rangeStart != null && rangeEnd == null;
            if (isEnd) {
                rangeEnd = calendar;
            } else {
                rangeStart = calendar;
                rangeEnd = null;
            }
            if (rangeListener != null) rangeListener.onCalendarSelect(calendar, isEnd);
        } else {
            selected = calendar;
            if (selectListener != null) selectListener.onCalendarSelect(calendar, true);
        }
        update();
    }

    // ---- public API

    public WeekBar getWeekBar() {
        return weekBar;
    }

    public ViewPager getMonthViewPager() {
        return monthViewPager;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public CalendarDate getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeListener = listener;
    }

    /** Limits the months shown and the days that can be selected. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        CalendarDate shown = new CalendarDate(yearOf(monthViewPager.getCurrentItem()), monthOf(monthViewPager.getCurrentItem()), 1);
        minDate = new CalendarDate(minYear, minMonth, minDay);
        maxDate = new CalendarDate(maxYear, maxMonth, maxDay);
        monthViewPager.getAdapter().notifyDataSetChanged();
        int count = monthViewPager.getAdapter().getCount();
        monthViewPager.setCurrentItem(Math.max(0, Math.min(count - 1, position(shown.getYear(), shown.getMonth()))), false);
        weekBar.onMonthChange(yearOf(monthViewPager.getCurrentItem()), monthOf(monthViewPager.getCurrentItem()));
    }

    /** The days that can be selected, from the first date to the second. */
    public void setSelectRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        setRange(minYear, minMonth, minDay, maxYear, maxMonth, maxDay);
    }

    /** Shows the month of the given day and selects it (reported with isClick false). */
    public void scrollToCalendar(int year, int month, int day) {
        CalendarDate calendar = new CalendarDate(year, month, day);
        calendar.setCurrentMonth(true);
        calendar.setCurrentDay(calendar.equals(today));
        scrollToMonth(year, month);
        if (!rangeMode && isInRange(calendar)) {
            selected = calendar;
            if (selectListener != null) selectListener.onCalendarSelect(calendar, false);
        }
        update();
    }

    private void scrollToMonth(int year, int month) {
        int count = monthViewPager.getAdapter().getCount();
        int pos = Math.max(0, Math.min(count - 1, position(year, month)));
        monthViewPager.setCurrentItem(pos, false);
        weekBar.onMonthChange(yearOf(pos), monthOf(pos));
    }

    public void scrollToCurrent() {
        scrollToMonth(today.getYear(), today.getMonth());
    }

    public void scrollToNext() {
        int pos = monthViewPager.getCurrentItem();
        if (pos + 1 < monthViewPager.getAdapter().getCount()) monthViewPager.setCurrentItem(pos + 1, true);
    }

    public void scrollToPre() {
        int pos = monthViewPager.getCurrentItem();
        if (pos > 0) monthViewPager.setCurrentItem(pos - 1, true);
    }

    public void scrollNextMonth() {
        scrollToNext();
    }

    public void scrollPreviousMonth() {
        scrollToPre();
    }

    /** Redraws the pages. */
    public void update() {
        for (int i = 0; i < monthViewPager.getChildCount(); i++) {
            monthViewPager.getChildAt(i).invalidate();
        }
    }
}
