/*
 * Opens the adapter's shared gift popup for one task and rebuilds its rows from that task's gift
 * list on every accepted click.
 */
package com.zenbevio.travels.financial.adapter

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.bean.ConsumeMapResponse

class GiftPopupClickListener(
        private val clickedView: View,
        private val adapter: ConsumeTaskAdapter,
        private val response: ConsumeMapResponse,
        private val anchorView: View
) : View.OnClickListener {
    /**
     * Clicks within 600 ms of the last click recorded on the same view are ignored. A null or
     * empty gift list shows nothing.
     */
    override fun onClick(v: View) {
        // 防快速点击
        if (System.currentTimeMillis() - getLastClickTime(clickedView) > 600) {
            setLastClickTime(clickedView, System.currentTimeMillis())
            val giftList = response.gift_list
            if (giftList?.isNotEmpty() == true) {
                adapter.rootView.removeAllViews()
                giftList.forEach {
                    adapter.rootView.addView(
                            adapter.createGiftTextView(it.gift_title, "x${it.num}"))
                }
                // Offsets of -240 and -180 pixels move the popup to the left of and above its
                // normal position below the anchor.
                adapter.popupWindow?.showAsDropDown(anchorView, -240, -180)
            }
        }
    }
}
