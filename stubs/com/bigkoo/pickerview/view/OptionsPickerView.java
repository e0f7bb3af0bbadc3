// Stand-in for Android-PickerView's OptionsPickerView (not on Maven Central): up to three NumberPicker columns of options, linked (each level lists the children of the one above) or independent; returnData() hands the picked indexes to the listener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private List<T> flat2, flat3;
    private boolean linked;
    private NumberPicker picker1, picker2, picker3;
    private int option1, option2, option3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linked = true;
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        ensureColumns(options2Items != null, options3Items != null);
        refresh();
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linked = false;
        items1 = options1Items;
        flat2 = options2Items;
        flat3 = options3Items;
        ensureColumns(options2Items != null, options3Items != null);
        refresh();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        refresh();
    }

    private void ensureColumns(boolean second, boolean third) {
        if (picker1 == null) {
            picker1 = addColumn();
            picker1.setOnValueChangedListener((p, o, n) -> { option1 = n; refresh(); });
        }
        if (second && picker2 == null) {
            picker2 = addColumn();
            picker2.setOnValueChangedListener((p, o, n) -> { option2 = n; refresh(); });
        }
        if (third && picker3 == null) {
            picker3 = addColumn();
            picker3.setOnValueChangedListener((p, o, n) -> { option3 = n; refresh(); });
        }
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Shows the column's items and keeps its index inside them; returns the index kept. */
    private static int show(NumberPicker picker, List<?> items, int index) {
        int size = items == null ? 0 : items.size();
        String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            Object item = items.get(i);
            values[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        int kept = Math.max(0, Math.min(index, size - 1));
        fill(picker, values, kept);
        return kept;
    }

    private void refresh() {
        if (picker1 == null) return;
        option1 = show(picker1, items1, option1);
        List<T> second = linked ? at(items2, option1) : flat2;
        if (picker2 != null) option2 = show(picker2, second, option2);
        List<T> third = linked ? at(at(items3, option1), option2) : flat3;
        if (picker3 != null) option3 = show(picker3, third, option3);
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(option1, option2, option3, clickView);
        }
    }
}
