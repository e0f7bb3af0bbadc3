/*
 * Shows phone-number and copy dialogs from one shared object and, on confirm, either places a call
 * or copies text. The companion keeps a single PhoneDialogs plus the context from the latest
 * create/getInstance call. Every show method builds its dialog with that context, and the click
 * listeners read it again when tapped. Each confirm tap is debounced at 600 ms, dismisses the
 * dialog, then goes to checkPermissionAndDial or copyToClipboard, and the call paths need that
 * context to be an Activity.
 */
package app.common.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.R

class PhoneDialogs {

    /**
     * Passed as the request code to requestPermissions; nothing here changes it, so it stays 0.
     */
    private var requestCode = 0

    companion object {
        private var instance: PhoneDialogs? = null
        private lateinit var mContext: Context
        /**
         * Same result as getInstance: one shared object, with the stored context replaced.
         */
        fun create(mContext: Context): PhoneDialogs = getInstance(mContext)

        fun getInstance(mContext: Context): PhoneDialogs {
            // Assigned before the null check, so even when the existing instance is returned,
            // later dialogs and taps use this context.
            this.mContext = mContext
            if (instance == null) {
                instance = PhoneDialogs()
            }
            return instance!!
        }
    }

    /**
     * ACTION_CALL with a tel: URI places the call directly instead of opening the dialer, and the
     * platform requires CALL_PHONE for it. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a
     * context that is not an Activity.
     */
    private fun dial(context: Context, tel: String) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        intent.action = "android.intent.action.CALL"
        // The number is inserted unchanged, e.g. "123" becomes tel:123.
        intent.data = Uri.parse("tel:$tel")

        context.startActivity(intent)
    }

    private fun checkPermissionAndDial(activity: Activity, tel: String) {
        // For Android M the permission must be accessed in runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val isPermissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
            // Any result other than PERMISSION_GRANTED (0) only triggers the request; this branch
            // does not dial, so that tap places no call.
            if (isPermissionGranted != 0) {
                //请求权限
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), requestCode)
            } else {
                dial(activity, tel)
            }
        } else {
            // Below M, CALL_PHONE is granted at install time, so the call goes straight out.
            dial(activity, tel)
        }
    }

    fun showCallDialog(tel: String, bottonText: String) {
        // An empty number shows a toast and returns before any view or dialog is built.
        if (tel.length == 0) {
            ToastUtils.showToast("手机号码为空")
            return
        }

        // Each call inflates a fresh view and Dialog; only the PhoneDialogs object is shared
        // between them.
        var view = View.inflate(mContext, R.layout.tra_dialog_cell, null)
        val dialog = Dialog(mContext, R.style.Permission_Theme_Dialog)
        dialog.setCancelable(true)
        dialog.setContentView(view)

        val tvphone = view.findViewById<TextView>(R.id.tvPhone)
        tvphone.text = tel

        val tvconfirm = view.findViewById<TextView>(R.id.tvConfirm)
        tvconfirm.text = bottonText

        // The listener gets the dialog so it can dismiss it before dialing.
        tvconfirm.setOnClickListener(CallClickListener(tvconfirm, this, dialog, tel))

        dialog.show()
    }

    /**
     * Same flow as showCallDialog, except the confirm text takes the given colour int.
     */
    fun showCallDialogWithColor(tel: String, bottonText: String, color: Int) {
        if (tel.length == 0) {
            ToastUtils.showToast("手机号码为空")
            return
        }

        val view = View.inflate(mContext, R.layout.tra_dialog_cell, null)
        val dialog = Dialog(mContext, R.style.Permission_Theme_Dialog)
        dialog.setCancelable(true)
        dialog.setContentView(view)

        val tvphone = view.findViewById<TextView>(R.id.tvPhone)
        tvphone.text = tel

        val tvconfirm = view.findViewById<TextView>(R.id.tvConfirm)
        tvconfirm.text = bottonText
        tvconfirm.setTextColor(color)

        tvconfirm.setOnClickListener(ColorCallClickListener(tvconfirm, this, dialog, tel))

        dialog.show()
    }

    /**
     * Differs from showCallDialog only by filling tv_title, which must exist in tra_dialog_cell.
     */
    fun showTitledCallDialog(tel: String, title: String, bottonText: String) {
        if (tel.length == 0) {
            ToastUtils.showToast("手机号码为空")
            return
        }

        val view = View.inflate(mContext, R.layout.tra_dialog_cell, null)
        val tvtitle = view.findViewById<TextView>(R.id.tv_title)
        tvtitle.text = title

        val dialog = Dialog(mContext, R.style.Permission_Theme_Dialog)
        dialog.setCancelable(true)
        dialog.setContentView(view)

        val tvphone = view.findViewById<TextView>(R.id.tvPhone)
        tvphone.text = tel

        val tvconfirm = view.findViewById<TextView>(R.id.tvConfirm)
        tvconfirm.text = bottonText

        tvconfirm.setOnClickListener(TitledCallClickListener(tvconfirm, this, dialog, tel))

        dialog.show()
    }

    /**
     * Puts s, which may be null, on the clipboard as plain text with a null label, then shows a
     * confirmation toast.
     */
    fun copyToClipboard(context: Context, s: String?){
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, s)
        clipboard.setPrimaryClip(clip)
        ToastUtils.showToast("已复制到剪贴板")
    }

    /**
     * Reuses the phone layout with the text in tvPhone and uses the tra_dialog_center style; empty
     * content toasts and returns without showing anything.
     */
    fun showCopyDialog(title: String, content: String, bottonText: String) {
        if (content.isEmpty()) {
            ToastUtils.showToast("复制失败")
            return
        }

        val view = View.inflate(mContext, R.layout.tra_dialog_cell, null)
        val dialog = Dialog(mContext, R.style.tra_dialog_center)
        dialog.setCancelable(true)
        dialog.setContentView(view)

        val tvtitle = view.findViewById<TextView>(R.id.tv_title)
        tvtitle.text = title

        val tvphone = view.findViewById<TextView>(R.id.tvPhone)
        tvphone.text = content

        val tvconfirm = view.findViewById<TextView>(R.id.tvConfirm)
        tvconfirm.text = bottonText

        tvconfirm.setOnClickListener(CopyClickListener(tvconfirm, this, dialog, content))

        dialog.show()
    }

    private class CallClickListener(private val view: View, private val phoneDialogs: PhoneDialogs, private val dialog: Dialog, private val tel: String) : View.OnClickListener {

        override fun onClick(v: View) {
            // A tap counts only if more than 600 ms have passed since the time stored on this
            // view. For example, with taps at 1000 and 1500 ms, the second is ignored (gap 500),
            // while a tap at 1700 ms passes (gap 700).
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
                // mContext is read from the companion at tap time, so it is the context from the
                // latest getInstance call, cast to Activity.
                phoneDialogs.checkPermissionAndDial(mContext as Activity, tel)
            }
        }
    }

    /**
     * Here tel holds the content to copy, not necessarily a phone number.
     */
    private class CopyClickListener(private val view: View, private val phoneDialogs: PhoneDialogs, private val dialog: Dialog, private val tel: String) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
                phoneDialogs.copyToClipboard(mContext as Activity, tel)
            }
        }
    }

    /**
     * Same behaviour as CallClickListener, for the titled dialog.
     */
    private class TitledCallClickListener(private val view: View, private val phoneDialogs: PhoneDialogs, private val dialog: Dialog, private val tel: String) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
                phoneDialogs.checkPermissionAndDial(mContext as Activity, tel)
            }
        }
    }

    /**
     * Same behaviour as CallClickListener; the colour is applied in showCallDialogWithColor, not
     * here.
     */
    private class ColorCallClickListener(private val view: View, private val phoneDialogs: PhoneDialogs, private val dialog: Dialog, private val tel: String) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
                phoneDialogs.checkPermissionAndDial(mContext as Activity, tel)
            }
        }
    }

}
