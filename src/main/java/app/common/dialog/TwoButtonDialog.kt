/*
 * Keeps one reusable two-button dialog per activity: the view, Dialog and button listeners are
 * built once in init, and each show call only swaps the text and the callback. getInstance returns
 * the cached instance only for the same, non-finishing Activity; otherwise it builds a new one
 * bound to the given Activity. The left button dismisses and calls onConfirm, while the right one
 * only dismisses, and both ignore taps within 600 ms of the last accepted one.
 */
package app.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.R

class TwoButtonDialog(context: Context) {

    private val dialog: Dialog
    private val contentText: TextView
    private val leftButton: TextView
    private val rightButton: TextView
    /**
     * Set by both show methods before dialog.show(); a left tap before any show call would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var onClickSubmitListener: OnConfirmListener

    companion object {
        private var instance: TwoButtonDialog? = null
        private lateinit var mContext: Activity

        /**
         * For example, A then B creates a new dialog for B, and going back to A creates another
         * new one, since only the last Activity is remembered.
         */
        fun getInstance(mContext: Activity): TwoButtonDialog {
            if (instance != null) {
                // Checks the Activity instance, so only the same activity reuses the dialog
                // while it is not finishing.
                if (this.mContext === mContext) {
                    if (!this.mContext.isFinishing()) {
                        return instance!!
                    }
                }
            }

            this.mContext = mContext
            instance = TwoButtonDialog(mContext)

            return instance!!
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Runs once per instance with the constructor's context; both listeners hold this instance and
     * read its fields when tapped.
     */
    init {
        val view = View.inflate(context, R.layout.tra_dialog_cancel, null)
        dialog = Dialog(context, R.style.tra_dialog_center)
        dialog.setCancelable(true)
        dialog.setContentView(view)

        contentText = view.findViewById(R.id.tvContent)

        leftButton = view.findViewById(R.id.tvBtnLeft)
        rightButton = view.findViewById(R.id.tvBtnRight)

        leftButton.setOnClickListener(LeftClickListener(leftButton, this))
        rightButton.setOnClickListener(RightClickListener(rightButton, this))
    }

    /**
     * Button texts stay as last set, either from the layout or from an earlier showWithButtons on
     * this same instance.
     */
    fun showContent(content: String, onClickSubmitListener: OnConfirmListener) {
        this.onClickSubmitListener = onClickSubmitListener
        contentText.text = content
        dialog.show()
    }

    fun showWithButtons(content: String, btnLeft: String, btnRight: String, onClickSubmitListener: OnConfirmListener) {
        this.onClickSubmitListener = onClickSubmitListener
        contentText.text = content
        leftButton.text = btnLeft
        rightButton.text = btnRight
        dialog.show()
    }

    /**
     * Acts as the confirm button: it dismisses, then calls the listener passed to the latest show
     * call.
     */
    private class LeftClickListener(private val view: View, private val twoButtonDialog: TwoButtonDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                twoButtonDialog.dialog.dismiss()
                twoButtonDialog.onClickSubmitListener.onConfirm()
            }
        }
    }

    /**
     * Only dismisses; no callback is run.
     */
    private class RightClickListener(private val view: View, private val twoButtonDialog: TwoButtonDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                twoButtonDialog.dialog.dismiss()
            }
        }
    }
}
