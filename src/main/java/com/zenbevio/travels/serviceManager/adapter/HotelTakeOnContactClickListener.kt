/*
 * Shows a titled call dialog for the bean's travel_agency_phone, with the contact-hotel title and
 * the call label, after a 600 ms per-view debounce.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.view.View
import app.common.dialog.PhoneDialogs
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.HotelTakeBean

class HotelTakeOnContactClickListener(
    private val view: View,
    private val adapter: HotelTakeOnAdapter,
    private val bean: HotelTakeBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // If the last accepted tap was at 2000, a tap at 2600 is rejected because 600 is not
        // greater than 600, while a tap at 2601 is accepted.
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())
            PhoneDialogs.getInstance(adapter.context).showTitledCallDialog(
                bean.travel_agency_phone,
                adapter.context.getString(R.string.tra_contact_hotel),
                adapter.context.getString(R.string.tra_call)
            )
        }
    }
}
