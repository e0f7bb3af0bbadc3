/*
 * Calendar header that inflates its own layout into itself and stacks vertically. The previous and
 * next month views forward clicks to monthChangeListener, and onMonthChange writes the year and
 * month into tv_year. The text size and colour overrides do nothing, so the inflated layout's
 * styling stays as it is.
 */
package com.zenbevio.commonlib.views.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zenbevio.calendarview.WeekBar;
import com.zenbevio.commonlib.R;

public class CustomWeekBar extends WeekBar {

    /**
     * When it is null, month button clicks are ignored.
     */
    public OnChangeMonthListener monthChangeListener;

    public CustomWeekBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layotu_custom_week_bar, this, true);
        setOrientation(LinearLayout.VERTICAL);

        findViewById(R.id.tv_pre_month).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after construction still takes
                // effect.
                if (monthChangeListener != null) {
                    monthChangeListener.onPreviousMonth();
                }
            }
        });
        findViewById(R.id.tv_next_month).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (monthChangeListener != null) {
                    monthChangeListener.onNextMonth();
                }
            }
        });
    }


    /**
     * 显示年月
     */
    @Override
    public void onMonthChange(int year, int month) {
        ((TextView) findViewById(R.id.tv_year)).setText(year + "年" + month + "月");
    }

    @Override
    public void onWeekStartChange(int value) {
        // A change of week start leaves this bar unchanged.
        if (!"com.haibin.calendarview.WeekBar".equalsIgnoreCase(CustomWeekBar.class.getName())) {
        }
    }

    /**
     * Left empty, so sizes pushed by the calendar are ignored and the layout's sizes stay.
     */
    @Override
    public void setTextSize(int textSize) {

    }

    @Override
    public void setTextColor(@ColorInt int textColor) {

    }


    public interface OnChangeMonthListener {
        void onPreviousMonth();

        void onNextMonth();
    }


    public void setOnChangeMonthListener(OnChangeMonthListener monthChangeListener) {
        // Replaces any earlier listener; passing null turns the month buttons off.
        this.monthChangeListener = monthChangeListener;
    }
}
