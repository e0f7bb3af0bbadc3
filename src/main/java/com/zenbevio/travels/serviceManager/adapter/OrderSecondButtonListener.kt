/*
 * Forwards taps on tvJj to the adapter's buttonClickListener with buttonType 2. A tap passes only
 * if more than 600 ms have passed since the last accepted one, and it is dropped while the
 * listener is null.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.serviceManager.bean.OrderItem

class OrderSecondButtonListener(
    private val view :View,
    private val adapter  :OrderAdapter,
    private val item: OrderItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - getLastClickTime(view)>600) {
            setLastClickTime(view,System.currentTimeMillis())
            adapter.buttonClickListener?.onButtonClick(item, 2)
        }
    }
}
