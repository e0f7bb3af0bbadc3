/*
 * Opens WebActivity with the integral URL from AppConstants on tap, after the same 600 ms per-view
 * check as the other entry listeners.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.content.Intent
import android.view.View
import app.routes.AppConstants
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.usercenter.bean.UserCenterHead

class WebEntryClickListener(
    private val view: View,
    private val adapter: UserCenterAdapter,
    private val holder: BaseViewHolder,
    private val head: UserCenterHead
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
            view.setLastClickTime(System.currentTimeMillis())
            val intent = Intent()
            intent.setClass(adapter.context, WebActivity::class.java)
            // WebActivity receives its address in the "web_url" extra. Both the intent and the
            // start call use the adapter's context.
            intent.putExtra("web_url", AppConstants.integralUrl)
            adapter.context.startActivity(intent)
        }
    }
}
