/*
 * Handles a tap on the success screen by opening the QR scanning screen with a page animation and
 * finishing the success activity, so it leaves the back stack.
 */
package com.zenbevio.merchant.activity.order.ui

import android.content.Intent
import android.view.View
import com.zenbevio.commonlib.utils.scan.ScanQrCodeActivity
import com.zenbevio.merchant.R
import app.util.getLastClickTime
import app.util.setLastClickTime

class BackScanClickListener(private val clickedView: View, private val activity: TransactionSuccessActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // The debounce time is stored on clickedView, so taps at 0 ms and 500 ms open the scanner
        // only once.
        if (System.currentTimeMillis() - clickedView.getLastClickTime() > 600) {
            clickedView.setLastClickTime(System.currentTimeMillis())
            activity.startActivity(Intent(activity, ScanQrCodeActivity::class.java))
            // This must follow startActivity to apply to that transition.
            activity.overridePendingTransition(R.anim.anim_page_left_enter, R.anim.anim_page_right_exit)
            activity.finish()
        }
    }

}
