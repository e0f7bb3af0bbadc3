/*
 * Opens the invite-friend web page in WebActivity when the invite view is clicked.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.content.Intent
import android.view.View
import app.routes.AppConstants
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.WebActivity

class WebLinkClickListener(val view: View, val fragment: FriendTypeFragment) :View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps within 600 ms of the last accepted one are ignored; accepted at 1000 ms, a tap at
        // 1500 is dropped and one at 1700 passes.
        if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
            view.setLastClickTime(System.currentTimeMillis())
            val intent = Intent()
            intent.putExtra("web_url", AppConstants.inviteFriendBackUrl)
            if (intent.component == null) {
                intent.setClass(fragment.context!!, WebActivity::class.java)
            }
            fragment.startActivity(intent)
        }
    }

}
