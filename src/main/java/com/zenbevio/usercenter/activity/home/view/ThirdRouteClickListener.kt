package com.zenbevio.usercenter.activity.home.view

import android.view.View
import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime

class ThirdRouteClickListener(val vClicked: View, val homeFeaturedRoutesView: HomeFeaturedRoutesView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A 600 ms debounce per view. The time is recorded before the size check, so an empty
        // third slot still blocks clicks.
        if (System.currentTimeMillis() - getLastClickTime(vClicked) > 600) {
            setLastClickTime(vClicked, System.currentTimeMillis())
            val routes = homeFeaturedRoutesView.routes
            if (routes != null && routes.size > 2) {
                Navigator.openRouteDetail(homeFeaturedRoutesView.context, routes[2].route_service_id)
            }
        }
    }
}
