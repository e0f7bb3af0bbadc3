/*
 * Shows a dialog where the user types a custom tag and confirms. Non-empty text goes to the
 * listener and the dialog closes, while empty text only shows a toast and keeps it open.
 */
package travels.homepage.tagselect

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.statusdialog.BaseDialog
import app.util.ToastUtils
import com.zenbevio.travels.R

class CustomTagDialog(context: Context)  : BaseDialog(context) {
    interface OnTagConfirmListener {
        fun onConfirm(tag: String)
    }
    init {
        // Tapping outside the dialog cancels it without calling the listener.
        dialog.setCanceledOnTouchOutside(true)
    }

    var listener: OnTagConfirmListener? = null

    override fun layoutId() = R.layout.tra_dialog_custom_tag

    override fun styleId() = R.style.tra_dialog_center

    override fun initView(view: View) {
        val etTag = view.findViewById<EditText>(R.id.et_tag)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        tvConfirm?.setOnClickListener {
            // TextUtils.isEmpty only rejects null or zero-length text, so whitespace-only input is
            // passed on.
            if (TextUtils.isEmpty(etTag.text)){
                ToastUtils.showToast(R.string.tra_homepage_tag_custom_toast)
                return@setOnClickListener
            }
            if (listener != null) {
                listener?.onConfirm(etTag.text.toString())
            }
            dismiss()
        }
    }
}
