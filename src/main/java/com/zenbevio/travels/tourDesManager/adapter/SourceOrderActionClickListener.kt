/*
 * Forwards a tap on an order row's first action button to the adapter's buttonClickListener as
 * action 1. Taps within 600 ms of the last accepted one are dropped, and nothing happens while no
 * listener is set.
 */
package com.zenbevio.travels.tourDesManager.adapter

import android.view.View
import app.util.lastClickTime
import com.zenbevio.travels.tourDesManager.bean.SourceOrderItemBean

class SourceOrderActionClickListener(
    private val targetView: View,
    private val adapter: SourceOrderAdapter,
    private val bean: SourceOrderItemBean
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if ((System.currentTimeMillis() - targetView.lastClickTime) > 600) {
            targetView.lastClickTime = System.currentTimeMillis()
            adapter.buttonClickListener?.onButtonClick(bean, 1)
        }
    }
}
