/*
 * Shows a centered dialog with the given text as its body and a cancel and a confirm button.
 * Listeners are set before show(); onCreate inflates the layout and wires both buttons, and each
 * button runs its listener and then dismisses the dialog.
 */
package app.base.permission

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import app.util.getLastClickTime
import app.util.initCenterParams
import app.util.setLastClickTime
import com.zenbevio.commonlib.R

/**
 * desc   : 美化版本的权限请求对话框
 */
class PermissionDialog(context: Context, private val permissionText: String) : Dialog(context, R.style.NormalDialogStyle) {
    /**
     * Both listeners are optional; when one is unset, its button only dismisses the dialog.
     */
    private var cancelListener: (() -> Unit)? = null
    private var confirmListener: (() -> Unit)? = null

    /**
     * 点击取消按钮
     */
    fun setCancelListener(listener: (() -> Unit)) {
        this.cancelListener = listener
    }

    /**
     * 点击确认按钮
     */
    fun setConfirmListener(listener: (() -> Unit)) {
        this.confirmListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permisison)
        initCenterParams(this, R.dimen.px_76)
        findViewById<TextView>(R.id.tv_content).text = permissionText
        bindButtons()
    }

    /**
     * 绑定取消、确定按钮事件
     */
    private fun bindButtons() {
        findViewById<TextView>(R.id.tv_negative_text).apply {
            setOnClickListener {
                // Example: a tap at 1000 ms after a recorded click at 700 ms gives 300, which is
                // not above 600, so the tap is dropped; on an accepted tap the time is stored
                // before the listener runs.
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    cancelListener?.invoke()
                    dismiss()
                }
            }
        }

        findViewById<TextView>(R.id.tv_positive_text).apply {
            setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    confirmListener?.invoke()
                    dismiss()
                }
            }
        }
    }
}
