/*
 * Shows a titled call dialog for the item's phone, using the source-order contact string as title
 * and the call string as label, and ignores taps within 600 ms of the last accepted one on the
 * same view.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.view.View
import app.common.dialog.PhoneDialogs
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.ServiceXLItem

class CLXLContactClickListener(
    private val view: View,
    private val adapter: CLXLAdapter,
    private val item: ServiceXLItem
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            // Stamping the time before the dialog opens is what blocks the next quick tap.
            setLastClickTime(view, System.currentTimeMillis())
            PhoneDialogs.getInstance(adapter.context).showTitledCallDialog(
                item.phone,
                adapter.context.getString(R.string.tra_source_order_contact),
                adapter.context.getString(R.string.tra_call)
            )
        }
    }
}
