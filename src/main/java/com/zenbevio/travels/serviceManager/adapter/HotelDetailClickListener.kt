/*
 * Starts HotelActivity with the bean's travel_agency_user_id as the "id" extra, accepting a tap
 * only when more than 600 ms have passed since the last accepted tap on the stored view.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.bean.HotelTakeBean
import com.zenbevio.travels.serviceManager.activity.HotelActivity

class HotelDetailClickListener(
    private val view: View,
    private val adapter: HotelTakeOnAdapter,
    private val bean: HotelTakeBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())
            // mContext must be an Activity, because the cast below throws for any other context.
            val intent = Intent(adapter.mContext, HotelActivity::class.java)
            intent.putExtra("id", bean.travel_agency_user_id)
            (adapter.mContext as Activity).startActivity(intent)
        }
    }
}
