/*
 * Confirmation dialog for batch settings with two buttons and one optional callback. The negative
 * button runs negativeCallback and then dismisses. The positive button only dismisses. Both
 * buttons share the same 600 ms debounce, which is tracked separately on each button view.
 */
package app.goods.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.merchant.R

/**
 * 批量设置提醒弹窗
 */
class BatchSettingHintDialog(context: Context) : Dialog(context, R.style.NormalDialogStyle) {
    /**
     * 批量设置监听
     */
    private var negativeCallback: (() -> Unit)? = null

    /**
     * 设置监听事件
     */
    fun setNegativeListener(action: () -> Unit) {
        this.negativeCallback = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mer_dialog_batch_setting_hint)
        // Writes the screen width from ScreenUtils2 into the window's layout attributes. This is
        // skipped if the dialog has no window.
        window?.let {
            it.attributes.width = ScreenUtils2.getScreenWidth(context)
        }
        bindButtons()
    }

    private fun bindButtons() {
        val tvKeep = findViewById<TextView>(R.id.tv_negative_text)
        tvKeep.setOnClickListener(NegativeTextClickListener(tvKeep, this))

        val tvCancel = findViewById<TextView>(R.id.tv_positive_text)
        tvCancel.setOnClickListener(PositiveTextClickListener(tvCancel, this))
    }

    class NegativeTextClickListener(
        private val targetView: View,
        private val dialog: BatchSettingHintDialog
    ) : View.OnClickListener {
        /**
         * A click is accepted only if more than 600 ms have passed since the last accepted click
         * on this view. The callback runs before dismiss, so it fires while the dialog is still
         * showing.
         */
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - targetView.getLastClickTime() > 600) {
                targetView.setLastClickTime(System.currentTimeMillis())
                dialog.negativeCallback?.invoke()
                dialog.dismiss()
            }
        }
    }

    class PositiveTextClickListener(
        private val targetView: View,
        private val dialog: BatchSettingHintDialog
    ) : View.OnClickListener {
        /**
         * Uses the same 600 ms check as the negative button, but only closes the dialog and
         * reports nothing to the caller.
         */
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - targetView.getLastClickTime() > 600) {
                targetView.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
            }
        }
    }
}
