// Stand-in for Android-PickerView's BasePickerView (not on Maven Central): the picker panel (the caller's layout plus a row of NumberPicker columns) shown at the bottom of the activity or of the decor view given, over a tinted background, or in a Dialog.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final LinearLayout columns;
    private Dialog dialog;
    private boolean keyBackCancelable = true;
    /** The view passed to show(View), handed back with the result. */
    protected View clickView;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        rootView = new FrameLayout(options.context);
        rootView.setBackgroundColor(options.outSideColor);
        rootView.setOnClickListener(v -> {
            if (options.outSideCancelable) dismiss();
        });
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBackCancelable) {
                dismiss();
                return true;
            }
            return false;
        });
        contentContainer = new LinearLayout(options.context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(options.bgColor);
        contentContainer.setClickable(true);
        View custom = null;
        if (options.layoutRes != 0) {
            custom = LayoutInflater.from(options.context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
        }
        // Columns go into a view of the custom layout with id "optionspicker"/"timepicker" if there is one, else below it.
        ViewGroup host = custom == null ? null : findHost(custom);
        columns = new LinearLayout(options.context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        (host != null ? host : contentContainer).addView(columns,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (options.isDialog) {
            dialog = new Dialog(options.context);
            dialog.setContentView(contentContainer);
            dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        } else {
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (custom != null && options.customListener != null) options.customListener.customLayout(custom);
    }

    private ViewGroup findHost(View custom) {
        for (String name : new String[]{"optionspicker", "timepicker"}) {
            int id = options.context.getResources().getIdentifier(name, "id", options.context.getPackageName());
            View v = id == 0 ? null : custom.findViewById(id);
            if (v instanceof ViewGroup) return (ViewGroup) v;
        }
        return null;
    }

    /** Adds one wheel column and returns it. */
    protected NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(options.textColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    options.context.getResources().getDisplayMetrics()));
            if (Color.alpha(options.dividerColor) == 0) picker.setSelectionDividerHeight(0);
        }
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Shows values in picker and selects index (both clamped to what there is). */
    protected static void fill(NumberPicker picker, String[] values, int index) {
        if (values.length == 0) values = new String[]{""};
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, Math.min(index, values.length - 1)));
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public void show() {
        if (isShowing()) return;
        if (dialog != null) {
            dialog.setCancelable(keyBackCancelable);
            dialog.show();
            return;
        }
        ViewGroup decor = options.decorView != null ? options.decorView
                : ((Activity) options.context).findViewById(android.R.id.content);
        decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.requestFocus();
    }

    public boolean isShowing() {
        if (dialog != null) return dialog.isShowing();
        return rootView.getParent() != null;
    }

    /**
     * This stub removes the panel at once, with no animation; the library's dismiss first plays
     * its out animation and removes the view only when that animation ends.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
    }

    /** Reports the current selection to the builder's listener. */
    public abstract void returnData();
}
