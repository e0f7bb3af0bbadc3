package com.zenbevio.usercenter.activity.home.view

import android.view.View
import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime

class SecondRouteClickListener(val vClicked: View, val homeFeaturedRoutesView: HomeFeaturedRoutesView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks within 600 ms of the last accepted one are ignored. The timestamp is stored even
        // if routes[1] does not exist.
        if (System.currentTimeMillis() - getLastClickTime(vClicked) > 600) {
            setLastClickTime(vClicked, System.currentTimeMillis())
            val routes = homeFeaturedRoutesView.routes
            if (routes != null && routes.size > 1) {
                Navigator.openRouteDetail(homeFeaturedRoutesView.context, routes[1].route_service_id)
            }
        }
    }
}
