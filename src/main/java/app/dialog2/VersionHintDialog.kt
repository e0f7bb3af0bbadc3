/*
 * Shows a version hint dialog whose text is the given version prefixed with "V". The cancel button
 * only dismisses, and the confirm button runs the callback registered through setOnConfirm and
 * then dismisses. Both buttons ignore taps that arrive within 600 ms of the last accepted tap on
 * the same view.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.zenbevio.usercenter.R

import app.util.getLastClickTime
import app.util.initCenterParams
import app.util.setLastClickTime

/**

 * @Description: 版本提示对话框

 */
class VersionHintDialog(context: Context, private val version: String) : Dialog(context, R.style.NormalDialogStyle) {

    /**
     * Stays null until setOnConfirm is called, and in that case confirm just dismisses.
     */
    private var mConfirmClickCallback: (() -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_update_version_hint)
        initCenterParams(this, R.dimen.px_0)
        // For version "2.1.0" the label reads "V2.1.0".
        findViewById<TextView>(R.id.tv_content).text = "V$version"
        initListener()
    }

    /** 初始化点击事件 */
    private fun initListener() {
        findViewById<TextView>(R.id.tv_negative_text).setOnClickListener {
            // A tap counts only if more than 600 ms have passed since the time stored for this
            // view. An accepted tap records the new time first, so a fast second tap is dropped.
            if ((System.currentTimeMillis() - getLastClickTime(it)) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tv_positive_text).setOnClickListener {
            if ((System.currentTimeMillis() - getLastClickTime(it)) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                // Runs before dismiss is called.
                mConfirmClickCallback?.invoke()
                dismiss()
            }
        }
    }

    /**
     * 设置确认按钮点击方法
     */
    fun setOnConfirm(callback: () -> Unit) {
        this.mConfirmClickCallback = callback
    }
}
