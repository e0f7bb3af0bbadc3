/*
 * Opens the owner's page for a route row when tapped, and ignores taps that come within 600 ms of
 * the last accepted one. An owner_type of 2 opens HotelActivity with travel_agency_user_id. Any
 * other value opens HomePageActivity with resources_user_id, and both pass the id under the "id"
 * extra.
 */
package com.zenbevio.travels.tourDesManager.adapter

import android.content.Intent
import android.view.View
import app.util.lastClickTime
import com.zenbevio.travels.bean.RouteBeanItem
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.serviceManager.activity.HotelActivity

class HotelOrHomeClickListener(private val targetView: View, private val adapter: RouteAdapter, private val item: RouteBeanItem) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if ((System.currentTimeMillis() - targetView.lastClickTime) > 600) {
            // Only accepted taps store a new time, so the 600 ms window is measured from the last
            // tap that went through.
            targetView.lastClickTime = System.currentTimeMillis()
            if (item.owner_type == 2){
                // 酒店
                val intent = Intent(adapter.context, HotelActivity::class.java)
                intent.putExtra("id",item.travel_agency_user_id)
                adapter.context.startActivity(intent)
            }else{
                val intent = Intent(adapter.context, HomePageActivity::class.java)
                intent.putExtra("id", item.resources_user_id)
                adapter.context.startActivity(intent)
            }
        }
    }
}
