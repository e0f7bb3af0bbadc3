/*
 * Starts the address screen from the resource edit screen when the bound view is clicked, at most
 * once per 600 ms.
 */
package com.zenbevio.travels.resourceManager.activity

import android.content.Intent
import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime

class AddressClickListener(private val view: View, private val activity: ResourceEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())

            // Request code 2 identifies this result when it returns to the activity.
            activity.startActivityForResult(Intent(activity, TraAddressActivity::class.java),2)

        }
    }
}
