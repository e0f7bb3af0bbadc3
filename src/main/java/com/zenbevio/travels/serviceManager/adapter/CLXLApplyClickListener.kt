/*
 * Starts TraApplyCJXLActivity for one ServiceXLItem, passing its route_service_id as the
 * "route_service_id" extra, and drops repeat taps on the same view.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.serviceManager.activity.TraApplyCJXLActivity
import com.zenbevio.travels.serviceManager.bean.ServiceXLItem

class CLXLApplyClickListener(
    private val view: View,
    private val adapter: CLXLAdapter,
    private val item: ServiceXLItem
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // A tap passes only when the gap is strictly over 600 ms. For example, if the last
        // accepted tap was at 1000, a tap at 1500 is ignored and one at 1601 goes ahead.
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())
            val intent = Intent(adapter.mContext, TraApplyCJXLActivity::class.java)
            intent.putExtra("route_service_id", item.route_service_id)
            (adapter.mContext as Activity).startActivity(intent)
        }
    }
}
