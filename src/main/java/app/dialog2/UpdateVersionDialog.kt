/*
 * Presents an update notice built from an UpdateVersionResponse: the version label, the
 * description text, a background image, and update and cancel buttons. The update button opens the
 * response's url through an ACTION_VIEW intent. When is_force equals "1", the cancel button is
 * hidden, the dialog is not cancelable and the back key does nothing; any other value leaves all
 * three in place.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.GlideHelper
import app.util.getFormattedString
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.UpdateVersionResponse

class UpdateVersionDialog(context: Context, data: UpdateVersionResponse) :
    Dialog(context, R.style.NormalDialogStyle) {
    /**
     * Assigned once in the init block from the constructor's data and read by every later step.
     */
    private val updateInfo: UpdateVersionResponse

    override fun onBackPressed() {
        // a forced update cannot be dismissed with the back key
        if ("1" != updateInfo.is_force) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_update_version)
        initWindows()
        initListener()
        initData()
    }

    private fun initWindows() {
        val window = window
        if (window != null) {
            val attributes = window.attributes
            // Height and width both come from Common's computeRealHeight, and the window dims what
            // is behind it by 0.3.
            attributes.height = Common.getInstance().computeRealHeight(622)
            attributes.width = Common.getInstance().computeRealHeight(630)
            attributes.dimAmount = 0.3f
        }
    }

    private fun initListener() {
        val tv_cancel = findViewById<TextView>(R.id.tv_cancel);
        // Both buttons ignore a tap within 600 ms of the last accepted tap on the same view.
        tv_cancel.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(tv_cancel) > 600) {
                setLastClickTime(tv_cancel, System.currentTimeMillis())
                dismiss()
            }
        };
        val tv_update = findViewById<TextView>(R.id.tv_update);
        tv_update.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(tv_update) > 600) {
                setLastClickTime(tv_update, System.currentTimeMillis())
                // The url is parsed as a Uri; starting the intent leaves the dialog open.
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val content_url = Uri.parse(updateInfo.url)
                intent.data = content_url
                context.startActivity(intent)
            }
        };
    }

    private fun initData() {
        val tv_version = findViewById<TextView>(R.id.tv_version)
        // The version is formatted into the user_new_version_name string.
        tv_version.text = getFormattedString(R.string.user_new_version_name, updateInfo.version)
        val tv_update_content = findViewById<TextView>(R.id.tv_update_content)
        tv_update_content.text = updateInfo.desc
        var iv_background = findViewById<ImageView>(R.id.iv_background)
        GlideHelper.withContext(
            context
        ).load(R.drawable.user_img_update_version_bg)
            .into(iv_background)
        // Only the exact string "1" marks a forced update, matching the check in onBackPressed.
        if ("1" == updateInfo.is_force) {
            setCancelable(false)
            val tv_cancel = findViewById<TextView>(R.id.tv_cancel);
            tv_cancel.visibility = View.GONE
        }
    }

    init {
        updateInfo = data
    }
}
