// Stand-in for XPopup's ConfirmPopupView (com.lxj:xpopup, not on Maven Central): a centred dialog with title, content and cancel/confirm buttons, built from a layout holding the ids tv_title, tv_content, tv_cancel and tv_confirm.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final int bindLayoutId;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private TextView titleView, contentView, cancelView, confirmView;

    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        if (bindLayoutId != 0) return bindLayoutId;
        // The default layout is looked up by name among the app's own resources, so the app must
        // contain it; XPopup ships this layout itself.
        return getResources().getIdentifier("_xpopup_center_impl_confirm", "layout", getContext().getPackageName());
    }

    private TextView find(String idName) {
        return findViewById(getResources().getIdentifier(idName, "id", getContext().getPackageName()));
    }

    private void ensureViews() {
        if (titleView != null) return;
        initPopupContent();
        titleView = find("tv_title");
        contentView = find("tv_content");
        cancelView = find("tv_cancel");
        confirmView = find("tv_confirm");
        // Here each button dismisses the popup before calling its listener; XPopup calls the
        // listener first and then dismisses.
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) cancelListener.onCancel();
        });
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) confirmListener.onConfirm();
        });
    }

    public void setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public void setHideCancel(boolean hideCancel) {
        ensureViews();
        cancelView.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        ensureViews();
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence text) {
        ensureViews();
        cancelView.setText(text);
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence text) {
        ensureViews();
        confirmView.setText(text);
        return this;
    }

    public TextView getContentTextView() { ensureViews(); return contentView; }

    public TextView getCancelTextView() { ensureViews(); return cancelView; }

    public TextView getConfirmTextView() { ensureViews(); return confirmView; }
}
