package app.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zenbevio.commonlib.R;
import com.lxj.xpopup.impl.ConfirmPopupView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.lang.ref.WeakReference;

public class ConfirmDialogManager {
    public static ConfirmDialogManager instance = null;
    public static ConfirmPopupView confirmPopup = null;
    public static WeakReference<Context> contextRef;
    public ConfirmCallback callback;

    /**
     * If a popup exists and isShow() returns false, both statics are cleared so a fresh popup is built.
     * The context is captured only when a new instance is created, and later calls' contexts are
     * ignored.
     */
    public static ConfirmDialogManager getInstance(Context context) {
        if (confirmPopup != null && !confirmPopup.isShow()) {
            instance = null;
            confirmPopup = null;
        }
        if (instance == null) {
            synchronized (ConfirmDialogManager.class) {
                if (instance == null) {
                    contextRef = new WeakReference<Context>(context);
                    instance = new ConfirmDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the popup on ActivityStack's top activity, which throws if the stack is empty. Every
     * new instance replaces the static confirmPopup. The confirm listener finishes the top activity.
     */
    public ConfirmDialogManager() {
        confirmPopup = new XPopup.Builder(ActivityStack.getInstance().getTopActivity())
                .asConfirm("", "", "", "",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ActivityStack.getInstance().finishTopActivity();
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                            }
                        }, false, R.layout._xpopup_center_impl_confirm);
    }

    /**
     * 展示弹窗
     *
     * @param content ：弹窗内容
     * @param title   ：按钮（确定）
     * @param negativeTxt ：按钮（取消）
     */
    public ConfirmDialogManager showConfirm(String content, String negativeTxt, String title) {
        confirmPopup.setTitleContent("", content, null);
        confirmPopup.setCancelText(negativeTxt);
        confirmPopup.setConfirmText(title);

        confirmPopup.getConfirmTextView().setTextColor(ContextCompat.getColor(contextRef.get(), R.color.color_theme1));
        confirmPopup.getContentTextView().setTextColor(ContextCompat.getColor(contextRef.get(), R.color.color_text_black));
        confirmPopup.getCancelTextView().setTextColor(ContextCompat.getColor(contextRef.get(), R.color.color_text_gray));

        if (!confirmPopup.isShow()) {
            confirmPopup.show();
        }

        // Returns the static instance to allow chaining.
        return instance;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
