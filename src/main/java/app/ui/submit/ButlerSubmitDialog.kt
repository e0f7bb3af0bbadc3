/*
 * Shows a dialog that cannot be cancelled and is stretched to the screen width. Taps on its
 * confirm view are passed to a listener set through setConfirmListener.
 */
package app.ui.submit

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zenbevio.travels.R

class ButlerSubmitDialog(context: Context) : Dialog(context, R.style.NormalDialogStyle) {


    private var confirmView: TextView? = null

    private var listener: ConfirmListener? = null

    fun setConfirmListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tra_butler_submit_dialog)
        confirmView = findViewById(R.id.confirm)
        confirmView?.setOnClickListener(ConfirmClickListener())
        val window = window
        val wl = window?.attributes
        // The window attributes are read, given the full display width in pixels, and written back
        // so that the new width takes effect.
        wl!!.width = context.resources.displayMetrics.widthPixels
        window?.attributes = wl
        setCancelable(false)
    }

    inner class ConfirmClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // setConfirmListener must be called before the confirm view is tapped, because a
                // null listener throws here.
                R.id.confirm -> listener!!.onConfirm()
            }
        }
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
