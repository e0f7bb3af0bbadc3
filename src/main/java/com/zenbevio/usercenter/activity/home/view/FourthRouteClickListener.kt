/*
 * Opens the detail screen of the fourth route in HomeFeaturedRoutesView when its cover is tapped,
 * and ignores taps that come within 600 ms of the last accepted one.
 */
package com.zenbevio.usercenter.activity.home.view

import android.view.View
import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime

class FourthRouteClickListener(val vClicked: View, val homeFeaturedRoutesView: HomeFeaturedRoutesView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The last accepted tap time is read and written for vClicked. A tap 700 ms after it
        // passes 700 > 600, and the stamp moves to now.
        if (System.currentTimeMillis() - getLastClickTime(vClicked) > 600) {
            setLastClickTime(vClicked, System.currentTimeMillis())
            val routes = homeFeaturedRoutesView.routes
            // routes[3] exists only when there are at least four routes. With three or fewer, or
            // null, the tap is stamped and does nothing.
            if (routes != null && routes.size > 3) {
                Navigator.openRouteDetail(homeFeaturedRoutesView.context, routes[3].route_service_id)
            }
        }
    }
}
