/*
 * Sends the user from the success screen to home and finishes that screen, accepting a tap only
 * when more than 600 ms have passed since the last accepted tap on clickedView.
 */
package com.zenbevio.merchant.activity.order.ui

import android.view.View
import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime

class GoHomeClickListener(private val clickedView: View, private val activity: TransactionSuccessActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (System.currentTimeMillis() - clickedView.getLastClickTime() > 600) {
            clickedView.setLastClickTime(System.currentTimeMillis())
            Navigator.openHome(activity)
            activity.finish()
        }
    }

}
