/*
 * Opens the target of one user banner on tap by passing the banner's type, url, function and
 * app_id to Common.goTarget.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.bean.UserBanner

class BannerClickListener(private val view: View, private val adapter: UserCenterAdapter.BannerAdapter, private val banner: UserBanner) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A tap counts only if more than 600 ms have passed since the time recorded on the view.
        // With a previous tap at 1000, a tap at 1400 is ignored and a tap at 1700 goes through.
        if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
            view.setLastClickTime(System.currentTimeMillis())

            Common.instance.goTarget(
                adapter.context,
                banner.type,
                banner.url,
                banner.function,
                banner.app_id
            )
        }
    }
}
