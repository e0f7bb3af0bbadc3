/*
 * Throttles taps on one view, so that only taps more than 600 ms apart reach the About screen's
 * update check.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime

class ThrottleClickListener(private val view: View,private val activity: AboutActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val curClickTime: Long = System.currentTimeMillis()
        val lastClickTime: Long = getLastClickTime(view)
        // For example, a tap at 1000 ms after one accepted at 500 ms is dropped. Dropped taps do
        // not update the stored time.
        if (curClickTime - lastClickTime > 600) {
            setLastClickTime(view, System.currentTimeMillis())

            activity.viewModel?.checkUpdate()

        }
    }
}
