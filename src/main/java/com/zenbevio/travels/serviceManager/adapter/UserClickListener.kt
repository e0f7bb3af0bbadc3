/*
 * Starts HomePageActivity with the item's user_id as the "id" extra, when a tap comes more than
 * 600 ms after the last accepted one on the stored view.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.serviceManager.bean.ServiceXLItem

class UserClickListener(
    private val view: View,
    private val adapter: CLXLAdapter,
    private val item: ServiceXLItem
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            // Stamping the time before starting the activity means a second tap that arrives while
            // it launches is rejected.
            setLastClickTime(view, System.currentTimeMillis())
            val intent = Intent(
                adapter.mContext,
                HomePageActivity::class.java
            )
            intent.putExtra("id", item.user_id)
            (adapter.mContext as Activity).startActivity(intent)
        }
    }
}
