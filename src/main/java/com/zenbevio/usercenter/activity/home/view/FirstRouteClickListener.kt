/*
 * Opens the detail screen of the first route in HomeFeaturedRoutesView when its cover is tapped,
 * and ignores taps that come within 600 ms of the last accepted one.
 */
package com.zenbevio.usercenter.activity.home.view

import android.view.View
import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime

class FirstRouteClickListener(val vClicked: View, val homeFeaturedRoutesView: HomeFeaturedRoutesView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The last accepted tap time is read and written for vClicked. A tap 500 ms after it fails
        // 500 > 600 and is dropped without updating the stamp.
        if (System.currentTimeMillis() - getLastClickTime(vClicked) > 600) {
            setLastClickTime(vClicked, System.currentTimeMillis())
            val routes = homeFeaturedRoutesView.routes
            // The routes are read at tap time, so the list from the latest setData is used. If it
            // is null or empty, the tap is stamped but nothing opens.
            if (routes != null && routes.size > 0) {
                Navigator.openRouteDetail(homeFeaturedRoutesView.context, routes[0].route_service_id)
            }
        }
    }
}
