/*
 * Opens AppConstants.transferAssetRuleUrl through Common.startWeb when the agreement text is
 * tapped, ignoring repeat taps by the click time stored on the view.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.view.View
import app.routes.AppConstants
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.bean.Common

class AgreementClickListener(private val view: View, private val activity: GiveCommitActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        //600ms 内的重复点击忽略
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            // The time is stored before the page opens, so every tap in the next 600 ms is
            // dropped.
            setLastClickTime(view, System.currentTimeMillis())
            Common.getInstance().startWeb(activity, AppConstants.transferAssetRuleUrl)
        }
    }
}
