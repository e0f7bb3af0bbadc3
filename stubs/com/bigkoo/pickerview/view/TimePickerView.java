// Stand-in for Android-PickerView's TimePickerView (not on Maven Central): one NumberPicker column per field chosen by setType, kept inside the date range; returnData() hands the picked time to the listener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final int[] lows = new int[6];
    private final Calendar start, end;
    private Calendar current;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : at(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : at(2100, 11, 31, 23, 59, 59);
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) continue;
            final int index = i;
            pickers[i] = addColumn();
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> onColumnChanged(index, lows[index] + newVal));
        }
        clampAndRefresh();
    }

    private static Calendar at(int y, int mo, int d, int h, int mi, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo, d, h, mi, s);
        return c;
    }

    private void onColumnChanged(int index, int value) {
        int field = FIELDS[index];
        int day = current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        if (field == Calendar.DAY_OF_MONTH) day = value;
        else current.set(field, value);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clampAndRefresh();
        if (options.timeSelectChangeListener != null) options.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
    }

    /** True when current matches bound in every field above index. */
    private boolean samePrefix(Calendar bound, int index) {
        for (int i = 0; i < index; i++) if (current.get(FIELDS[i]) != bound.get(FIELDS[i])) return false;
        return true;
    }

    private void clampAndRefresh() {
        if (current.before(start)) current = (Calendar) start.clone();
        if (current.after(end)) current = (Calendar) end.clone();
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) continue;
            int field = FIELDS[i];
            int lo = samePrefix(start, i) ? start.get(field) : (field == Calendar.DAY_OF_MONTH ? 1 : 0);
            int hi = samePrefix(end, i) ? end.get(field) : current.getActualMaximum(field);
            if (i == 0) {
                lo = start.get(field);
                hi = end.get(field);
            }
            // Where no label is given, the number shows with no unit in this stub; the library's
            // wheels instead fall back to their own built-in unit strings for year, month, day,
            // hour, minute and second.
            String label = options.labels != null && i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
            String[] values = new String[hi - lo + 1];
            for (int v = lo; v <= hi; v++) {
                int shown = field == Calendar.MONTH ? v + 1 : v;
                values[v - lo] = (field == Calendar.YEAR ? String.valueOf(shown) : String.format("%02d", shown)) + label;
            }
            lows[i] = lo;
            fill(pickers[i], values, current.get(field) - lo);
        }
    }

    public void setDate(Calendar date) {
        // This stub ignores a null date and keeps the current selection; the library's setDate
        // with null instead resets the wheels to the present time.
        if (date == null) return;
        current = (Calendar) date.clone();
        clampAndRefresh();
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(current.getTime(), clickView);
    }
}
