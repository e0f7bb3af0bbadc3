/*
 * Shows a full-width, non-cancelable dialog with a head image and a name, plus confirm and cancel
 * buttons. Cancel dismisses it, and a confirm click goes through ConfirmClickListener to whatever
 * OnConfirmListener was set. showUserInfo looks up views from the layout set in onCreate, so it
 * belongs after the dialog has been created.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.views.RoundedImageView
import com.zenbevio.usercenter.R

class AddRecommenderDialog(context: Context) : Dialog(
    context, R.style.NormalDialogStyle
) {
    private var confirmButton: TextView? = null
    /**
     * Loads the head URL or path with Glide into iv_head and puts name into tv_tips.
     */
    fun showUserInfo(head: String, name: String) {
        val iv_head = findViewById<RoundedImageView>(R.id.iv_head)
        Glide.with(context).load(head).into(iv_head)
        val tvTips = findViewById<TextView>(R.id.tv_tips)
        tvTips?.setText(name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_add_recommender)
        confirmButton = findViewById(R.id.confirm)
        if (confirmButton != null) {
            confirmButton!!.setOnClickListener(ConfirmClickListener())
        }
        findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        val window = window
        // The window width becomes the display width in pixels, and the attributes are written
        // back so the change applies.
        val lp = window!!.attributes
        lp.width = context.resources.displayMetrics.widthPixels // 获取屏幕宽度
        window.attributes = lp
        // The back key and outside touches no longer close the dialog; only cancel or the caller's
        // dismiss does.
        setCancelable(false)
    }

    private var confirmListener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        confirmListener = listener
    }

    internal inner class ConfirmClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.id
            // Only clicks from the confirm view are forwarded, and a listener has to be set before
            // the user can press confirm.
            if (id == R.id.confirm) {
                confirmListener!!.onConfirm()
            }
        }
    }


}
