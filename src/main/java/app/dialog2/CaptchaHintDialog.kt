/*
 * Shows a fixed hint layout as a bottom-anchored dialog stretched to the screen width, using the
 * animated dialog style unless a theme is passed.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import app.util.ScreenUtils2
import com.zenbevio.usercenter.R

class CaptchaHintDialog(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    constructor(context: Context) : this(context, R.style.AnimatorDialogStyle) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_get_captcha_hint)
        initWindow()
    }

    private fun initWindow() {
        val window = window
        if (window != null) {
            // The attributes object is edited in place: width comes from ScreenUtils2, and gravity
            // pins the dialog to the bottom.
            window.attributes.width = ScreenUtils2.getScreenWidth(window.context)
            window.attributes.gravity = Gravity.BOTTOM
        }
    }
}
