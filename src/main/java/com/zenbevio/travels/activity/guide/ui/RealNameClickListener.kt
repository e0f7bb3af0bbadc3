/*
 * Sends the user to real-name verification through Navigator.openRealName when its row is tapped,
 * dropping taps that come within 600 ms of the previous one.
 */
package com.zenbevio.travels.activity.guide.ui

import android.view.View
import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime

class RealNameClickListener(private val view: View, private val activity: GuideCheckInActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
            view.setLastClickTime(System.currentTimeMillis())
            // 前往实名认证
            Navigator.openRealName(activity)
        }
    }

}
