/*
 * Shows a bottom dialog with two refusal reasons and a cancel button. Tapping a reason marks its
 * icon, passes that row's label text to the registered listener and closes the dialog. All three
 * buttons share a 600 ms debounce based on the last-click time kept in app.util.
 */
package app.order.dialog.refund

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.showBottomParams
import com.zenbevio.merchant.R

/**
 * @ Description 拒绝原因选择弹窗
 */
class RefundReasonDialog(context: Context) :
    Dialog(context, R.style.AnimatorDialogStyle) {

    // 当前选中的原因：-1-未选择，1-恶意退款，2-其他原因
    private var selectedReason = -1

    // 原因选择回调
    private var reasonListener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the listeners are bound, because every findViewById below
        // looks up views in it.
        setContentView(R.layout.mer_dialog_denial_reason)
        
        showBottomParams(this)
        bindClickListeners()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // 恶意退款选项点击
        findViewById<LinearLayout>(R.id.ll_malicious_refund).apply {
            setOnClickListener {
                // For example, with the last recorded click at 1000 ms, a tap at 1500 is ignored
                // (500 ≤ 600) and a tap at 1700 is accepted (700 > 600).
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    selectedReason = 1
                    updateSelectionViews()
                    // The listener receives the displayed text, not the selectedReason code, and
                    // if no listener was set, nothing is reported.
                    reasonListener?.invoke(this@RefundReasonDialog.findViewById<TextView>(R.id.tv_malicious_refund).text.toString())
                    dismiss()
                }
            }
        }

        // 其他原因选项点击
        findViewById<LinearLayout>(R.id.ll_other_reasons).apply {
            setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    selectedReason = 2
                    updateSelectionViews()
                    reasonListener?.invoke(this@RefundReasonDialog.findViewById<TextView>(R.id.tv_other_reasons).text.toString())
                    dismiss()
                }
            }
        }

        // 取消按钮
        findViewById<TextView>(R.id.tv_cancel).apply {
            setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    dismiss()
                }
            }
        }
    }

    /**
     * 更新选中状态UI
     */
    private fun updateSelectionViews() {
        findViewById<ImageView>(R.id.iv_malicious_refund).isSelected = selectedReason == 1
        findViewById<ImageView>(R.id.iv_other_reasons).isSelected = selectedReason == 2
    }

    /**
     * 设置原因选择监听器
     */
    fun setOnReasonSelectedListener(listener: (String) -> Unit) {
        // Set this before the user taps a reason, because a later call replaces the earlier
        // listener.
        this.reasonListener = listener
    }
}
