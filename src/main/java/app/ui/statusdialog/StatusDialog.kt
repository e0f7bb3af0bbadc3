/*
 * Shows a status popup with a title and icon that closes itself after a delay. The companion holds
 * one shared StatusDialog and the last Context passed to create or getInstance. showStatus uses
 * that Context to inflate and build each Dialog, and dismissDialog only reaches the dialog from
 * the most recent showStatus call.
 */
package app.ui.statusdialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenbevio.travels.R

class StatusDialog {


    private var dialog: Dialog? = null

    companion object Factory {
        private lateinit var mContext : Context
        private var instance: StatusDialog? = null

        val FACTORY: Factory
            get() = this

        fun create(mContext: Context): StatusDialog = getInstance(mContext)

        fun getInstance(mContext: Context): StatusDialog {
            // The Context is replaced on every call, even once the instance exists, so later
            // dialogs are built with the newest Context.
            this.mContext = mContext
            if (instance == null) {
                instance = StatusDialog()
            }
            return instance!!
        }
    }

    /**
     * 关闭对话框
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }


    /**
     * 弹出操作提示框
     * delay 延迟消失时间
     */
    fun showStatus(delay: Long, title : String, icon : Int) {
        val contentView: View =
            View.inflate(mContext, R.layout.tra_dialog_ts, null)

        val tvState: TextView = contentView.findViewById(R.id.tvState)
        val ivState: ImageView = contentView.findViewById(R.id.ivState)

        tvState.text = title
        ivState.setImageResource(icon)

        // Each call builds a new Dialog and puts it in the field. An earlier dialog that is still
        // showing closes only through its own delayed dismiss.
        dialog = Dialog(mContext, R.style.tra_dialog_general)
        dialog!!.setContentView(contentView)
        dialog!!.setCancelable(false)
        dialog!!.show()

        // When delay elapses this dismisses the dialog shown by this call.
        val shown = dialog
        Handler().postDelayed({
            shown?.dismiss()
        }, delay)
    }


}
