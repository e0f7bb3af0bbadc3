/*
 * Shows a confirmation dialog that fires the caller's SubmitListener only once its checkbox is
 * ticked. A companion singleton keeps the context from the latest getInstance call.
 * showSubmitDialog builds a fresh dialog each time, copies the checkbox state into the shared
 * checked field and keeps it updated. SubmitClickListener reads that field to choose between
 * dismissing plus calling back and showing a toast. Both buttons ignore taps within 600 ms of the
 * last accepted one.
 */
package app.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.R

class SubmitDialog {
    /**
     * Stored on the shared instance; each new dialog sets it from its own checkbox when shown.
     */
    private var checked = false

    companion object {
        private var instance:SubmitDialog? = null
        private lateinit var mContext: Context
        fun getInstance(mContext: Context):SubmitDialog{
            // Replaced on every call, even when the existing instance is returned.
            this.mContext = mContext
            if (instance == null){
                instance = SubmitDialog()
            }
            return instance!!
        }
    }

    interface SubmitListener {
        fun onClick()
    }

    fun showSubmitDialog(tel:String, onClickSubmitListener: SubmitListener) {

        val view = View.inflate(mContext, R.layout.tra_dialog_submit, null)
        val dialog = Dialog(mContext, R.style.Permission_Theme_Dialog)
        dialog.setCancelable(true)
        dialog.setContentView(view)

        val tvphone = view.findViewById<TextView>(R.id.tvPhone)
        tvphone.text = tel

        val tvconfirm = view.findViewById<TextView>(R.id.tvConfirm)
        val tvClose = view.findViewById<TextView>(R.id.tvClose)
        val cbSubmit = view.findViewById<CheckBox>(R.id.cbSubmit)
        // The initial sync means a checkbox checked by default in the layout allows submitting
        // without touching it.
        checked = cbSubmit.isChecked

        // The confirm colour changes only on a toggle; before that it comes from the layout.
        cbSubmit.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tvconfirm.setTextColor(Color.parseColor("#006AEF"))
            } else {
                tvconfirm.setTextColor(Color.parseColor("#A8B1BA"))
            }
            checked = isChecked
        }

        tvconfirm.setOnClickListener(SubmitClickListener(tvconfirm, this, dialog, onClickSubmitListener))
        tvClose.setOnClickListener(CloseClickListener(tvClose, dialog))

        dialog.show()
    }

    private class SubmitClickListener
    constructor(
        private val view: View,
        private val submitDialog: SubmitDialog,
        private val dialog: Dialog,
        private val submitListener: SubmitListener
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                if (submitDialog.checked) {
                    // Dismissed before the callback runs, so the callback sees the dialog already
                    // closed.
                    dialog.dismiss()
                    submitListener.onClick()
                } else {
                    // When unchecked, the dialog stays open and the listener is not called.
                    ToastUtils.showToast("请勾选确认完成上述步骤")
                }
            }
        }
    }

    /**
     * The close button only dismisses and never calls the SubmitListener.
     */
    private class CloseClickListener(private val view: View, private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
            }
        }
    }

}
