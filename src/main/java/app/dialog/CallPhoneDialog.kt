/*
 * Confirmation dialog that shows a phone number. When its positive button is tapped, it places the
 * call through Common.instance.callPhone only if the button label contains 拨打, then closes. The
 * title can be set before or after onCreate: setTitle stores it in pendingTitle, and onCreate
 * applies it once the layout exists.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.util.getLastClickTime
import app.util.initCenterParams
import app.util.setLastClickTime
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.bean.Common

class CallPhoneDialog(context: Context, private val phone: String) : Dialog(context, R.style.NormalDialogStyle) {

    private var pendingTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_call_phone)
        initCenterParams( this@CallPhoneDialog, R.dimen.px_0)
        findViewById<TextView>(R.id.tv_content).text = phone
        // Applies a title that setTitle stored before the layout was inflated.
        pendingTitle?.let { findViewById<TextView>(R.id.tv_title).text = it }
        bindPositiveClick()
    }

    private fun bindPositiveClick() {
        findViewById<TextView>(R.id.tv_positive_text).apply {
            setOnClickListener(CallClickListener(this, this@CallPhoneDialog))
        }
    }

    fun setPositiveText(txt: String): CallPhoneDialog {
        findViewById<TextView>(R.id.tv_positive_text).apply {
            text = txt
        }
        return this
    }

    fun setTitle(title: String): CallPhoneDialog {
        pendingTitle = title
        // peekDecorView stays null until the content view has been created, so before onCreate
        // only pendingTitle changes and onCreate writes it later.
        if (window?.peekDecorView() != null) {
            findViewById<TextView>(R.id.tv_title)?.apply {
                text = title
            }
        }
        return this
    }

    class CallClickListener(private val view: View, private val dialog: CallPhoneDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                val positiveText = (dialog.findViewById<TextView>(R.id.tv_positive_text)).text
                // The label decides the action: after setPositiveText with a label that lacks 拨打,
                // a tap only dismisses the dialog.
                if (positiveText.contains("拨打")) {
                    Common.instance.callPhone(dialog.context, dialog.phone)
                }
                dialog.dismiss()
            }
        }
    }

}
