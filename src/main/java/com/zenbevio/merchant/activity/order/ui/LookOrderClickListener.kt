/*
 * Opens the order list for the success screen's id and finishes that screen, ignoring taps within
 * 600 ms of the last accepted one.
 */
package com.zenbevio.merchant.activity.order.ui

import android.view.View
import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime

class LookOrderClickListener(private val clickedView: View, private val activity: TransactionSuccessActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (System.currentTimeMillis() - clickedView.getLastClickTime() > 600) {
            clickedView.setLastClickTime(System.currentTimeMillis())
            // activity.id is read at tap time, so it carries the value initView loaded from the
            // intent.
            Navigator.openMerchantOrderList(activity, activity.id)
            activity.finish()
        }
    }

}
