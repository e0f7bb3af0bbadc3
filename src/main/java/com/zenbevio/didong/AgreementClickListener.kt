/*
 * Handles the decline action of the agreement dialog in two stages. A debounced click first
 * relabels the left button and rewrites the right text into a notice whose privacy-agreement link
 * opens WebActivity. A later click, once the label matches, exits the app.
 */
package com.zenbevio.didong

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.routes.AppConstants
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.utils.SpanUtils

class AgreementClickListener(val clickedView: View, val activity: MainActivity, val leftText: TextView, val rightText: TextView): View.OnClickListener {

    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - clickedView.getLastClickTime() > 600) {
            clickedView.setLastClickTime(System.currentTimeMillis())

            // The left button's text is the only state here: after the else branch sets it, the
            // next click past the debounce exits.
            if (leftText.text.toString() == "放弃使用") {
                activity.exitApp()
            } else {
                leftText.text = "放弃使用"
                SpanUtils.with(rightText)
                    .append("需同意")
                    .append("《示例平台隐私协议》")
                    .setClickSpan(ContextCompat.getColor(activity, R.color.color_ffbb40), false, View.OnClickListener{
                        val intent = Intent()
                        intent.putExtra("web_url", AppConstants.privacyAgreementUrl)
                        // A freshly built Intent has no component, so this check always passes and
                        // the intent targets WebActivity.
                        if (intent.component == null) {
                            intent.setClass(activity, WebActivity::class.java)
                        }
                        activity.startActivity(intent)
                    })
                    .append("后我们才能继续为你提供服务。")
                    .create()
            }
        }
    }
}
