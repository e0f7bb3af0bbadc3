/*
 * Forwards a tap on an order row's second action button to the adapter as action 2, dropping taps
 * within 600 ms of the last accepted one. The listener is read at tap time, so one set after
 * binding still receives the tap.
 */
package com.zenbevio.travels.tourDesManager.adapter

import android.view.View
import app.util.lastClickTime
import com.zenbevio.travels.tourDesManager.bean.SourceOrderItemBean

class SourceOrderSecondActionClickListener(
    private val targetView: View,
    private val adapter: SourceOrderAdapter,
    private val bean: SourceOrderItemBean
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if ((System.currentTimeMillis() - targetView.lastClickTime) > 600) {
            targetView.lastClickTime = System.currentTimeMillis()
            adapter.buttonClickListener?.onButtonClick(bean, 2)
        }
    }
}
