/*
 * Starts HotelTakeOnApplyActivity with the whole HotelTakeBean as the "data" extra, at most once
 * per 600 ms on the same view.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.bean.HotelTakeBean
import com.zenbevio.travels.serviceManager.activity.HotelTakeOnApplyActivity

class HotelTakeOnApplyClickListener(
    private val view: View,
    private val adapter: HotelTakeOnAdapter,
    private val bean: HotelTakeBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())
            val intent = Intent(adapter.mContext, HotelTakeOnApplyActivity::class.java)
            // Because the whole bean goes in rather than an id, its type must match one of
            // Intent's putExtra overloads, such as Serializable or Parcelable.
            intent.putExtra("data", bean)
            (adapter.mContext as Activity).startActivity(intent)
        }
    }
}
