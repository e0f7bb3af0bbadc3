/*
 * Opens the entry-fee payment screen from the check-in page, passing the fee from the activity's
 * current check-in data as the extra "count".
 */
package com.zenbevio.travels.activity.guide.ui

import android.content.Intent
import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime

class PayClickListener(private val view: View, private val activity: GuideCheckInActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Taps within 600 ms of the last one recorded on this view are dropped.
        if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
            view.setLastClickTime(System.currentTimeMillis())
            // 前往缴费页面
            val intent = Intent()
            intent.putExtra("count", activity.viewModel?.checkInData?.value?.guide_settle_in_fee)
            if (intent.component == null) {
                intent.setClass(activity, PayCheckInActivity::class.java)
            }
            activity.startActivity(intent)
        }
    }

}
