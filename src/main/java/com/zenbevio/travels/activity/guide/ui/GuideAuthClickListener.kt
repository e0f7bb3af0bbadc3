/*
 * Opens the guide certification screen when its row is tapped, ignoring taps that come within 600
 * ms of the last time recorded on that same view.
 */
package com.zenbevio.travels.activity.guide.ui

import android.content.Intent
import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime

class GuideAuthClickListener(private val view: View, private val activity: GuideCheckInActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
            view.setLastClickTime(System.currentTimeMillis())
            // 前往导游认证界面
            activity.startActivity(Intent(activity, GuideAuthActivity::class.java))
        }
    }

}
