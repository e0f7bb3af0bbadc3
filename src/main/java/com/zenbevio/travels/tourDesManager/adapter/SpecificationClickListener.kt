/*
 * Reports a tap on a specification's status icon to the adapter's buttonClickListener as action 1.
 * Taps within 600 ms of the last accepted one are ignored, and nothing is sent when the detail is
 * null.
 */
package com.zenbevio.travels.tourDesManager.adapter

import android.view.View
import app.util.lastClickTime
import com.zenbevio.travels.tourDesManager.bean.SpecificationDetail

class SpecificationClickListener(private val targetView: View, private val adapter: SourceOrderSpecificationAdapter, private val detail: SpecificationDetail?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if ((System.currentTimeMillis() - targetView.lastClickTime) > 600) {
            targetView.lastClickTime = System.currentTimeMillis()
            detail?.let {
                adapter.buttonClickListener?.onButtonClick(it, 1)
            }
        }
    }
}
