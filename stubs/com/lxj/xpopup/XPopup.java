// Stand-in for XPopup (com.lxj:xpopup, not on Maven Central): the builder that makes confirm popups and shows custom ones.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** A dismissed popup here is a closed Dialog that holds nothing further, so there is nothing extra to destroy. */
        public Builder isDestroyOnDismiss(boolean destroy) {
            return this;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel, int bindLayoutId) {
            ConfirmPopupView popup = new ConfirmPopupView(context, bindLayoutId);
            popup.setTitleContent(title, content, null);
            popup.setCancelText(cancelBtnText);
            popup.setConfirmText(confirmBtnText);
            popup.setListener(confirmListener, cancelListener);
            popup.setHideCancel(isHideCancel);
            return asCustom(popup);
        }

        public <T extends BasePopupView> T asCustom(T popup) {
            return popup;
        }
    }
}
