/*
 * Handles taps on a route's owner by opening that owner's page, with a 600 ms guard against
 * repeated taps. An owner_type of 2 opens HotelActivity with travel_agency_user_id as "id". Every
 * other owner_type opens HomePageActivity with resources_user_id as "id".
 */
package com.zenbevio.travels.tourDesManager.adapter

import android.content.Intent
import android.view.View
import app.util.lastClickTime
import com.zenbevio.travels.bean.RouteBeanItem
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.serviceManager.activity.HotelActivity

class RouteOwnerClickListener(private val targetView: View, private val adapter: RouteAdapter, private val item: RouteBeanItem) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Take taps at 1000, 1400 and 1700 ms: pages open at 1000 and 1700, because 1400 is only
        // 400 ms after the stored 1000 and is not stored.
        if ((System.currentTimeMillis() - targetView.lastClickTime) > 600) {
            targetView.lastClickTime = System.currentTimeMillis()
            if (item.owner_type == 2) {
                // 酒店
                val intent = Intent(adapter.context, HotelActivity::class.java)
                intent.putExtra("id", item.travel_agency_user_id)
                adapter.context.startActivity(intent)
            } else {
                val intent = Intent(adapter.context, HomePageActivity::class.java)
                intent.putExtra("id", item.resources_user_id)
                adapter.context.startActivity(intent)
            }
        }
    }
}
