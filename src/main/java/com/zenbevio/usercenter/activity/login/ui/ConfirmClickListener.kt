/*
 * Click handler that drops rapid repeats using a last-click time stored on the view, then shows a
 * confirm/cancel dialog. Only the positive choice calls launchCancelAccount on the activity's view
 * model.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.view.View
import androidx.core.content.ContextCompat
import app.dialog.CommonHintDialog2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.usercenter.R
import kotlin.Pair

class ConfirmClickListener(private val view: View, private val activity: CancelAccountActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The timestamp moves only when a click is accepted. For clicks at 1000, 1400 and 1700 ms,
        // the second is dropped (400 ≤ 600) and the third passes (700 > 600).
        if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
            view.setLastClickTime(System.currentTimeMillis())

            CommonHintDialog2.builder<Pair<Int, Int>>(activity)
                    .setContent("确定注销账号吗？")
                    .setPositiveText(activity.getString(R.string.confirm))
                    .setNegativeText(activity.getString(R.string.cancel))
                    .setPositiveColor(ContextCompat.getColor(activity, R.color.color_theme1))
                    .setNegativeColor(ContextCompat.getColor(activity, R.color.color_text_gray))
                    .setListener(object : CommonHintDialog2.ClickListener<Pair<Int, Int>> {
                        // Cancelling triggers no action here.
                        override fun onClickNegative(p0: Pair<Int, Int>?) = Unit

                        override fun onClickPositive(p0: Pair<Int, Int>?) {
                            activity.viewModel?.launchCancelAccount()
                        }
                    })
                    .build()
                    .show()
        }
    }
}
