/*
 * Opens a call dialog for the activity's store phone, and ignores taps that come within 600 ms of
 * the last accepted one.
 */
package com.zenbevio.mall.activity.order.ui

import android.text.TextUtils
import android.view.View
import app.dialog.CallPhoneDialog
import app.util.getLastClickTime
import app.util.setLastClickTime

class ThrottledTextDialogListener(
    private val view: View,
    private val activity: UserAfterSaleOrderDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The time is read from and stored on the constructor's view, not the clicked v, so the
        // throttle follows that view only.
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())
            activity.run {
                if (!TextUtils.isEmpty(viewModel?.storePhone)) {
                    CallPhoneDialog(activity, viewModel?.storePhone ?: "").show()
                }
            }
        }
    }
}
