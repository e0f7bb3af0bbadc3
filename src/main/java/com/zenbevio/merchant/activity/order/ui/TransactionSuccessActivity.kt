/*
 * Shows the transaction success page, choosing its buttons from the integer "id" extra. With id 0,
 * only the go-home button is visible; otherwise, the view-orders and back-to-scan buttons are
 * shown instead. Each button's listener debounces taps, navigates away and finishes this activity.
 */
package com.zenbevio.merchant.activity.order.ui

import android.view.View
import android.widget.TextView
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.merchant.R

class TransactionSuccessActivity : SimpleBaseActivity() {

    /**
     * Read by LookOrderClickListener to open the store's order list (it is the store id).
     */
    var id = 0

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_transcation_success
    }

    override fun initListener() {
        super.initListener()

        findViewById<TextView>(R.id.tv_go_home).run {
            // Listeners receive this activity so they can finish it and read id when tapped.
            setOnClickListener(GoHomeClickListener(this, this@TransactionSuccessActivity))
        }

        findViewById<TextView>(R.id.tv_look_order).run {
            setOnClickListener(LookOrderClickListener(this, this@TransactionSuccessActivity))
        }

        findViewById<TextView>(R.id.tv_back_scan).run {
            setOnClickListener(BackScanClickListener(this, this@TransactionSuccessActivity))
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        // A missing extra and a null intent both yield 0, which selects the home-only layout.
        id = intent?.getIntExtra("id", 0) ?: 0

        if (id == 0) {
            findViewById<TextView>(R.id.tv_look_order).visibility = View.GONE
            findViewById<TextView>(R.id.tv_back_scan).visibility = View.GONE
            findViewById<TextView>(R.id.tv_go_home).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_look_order).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_back_scan).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_go_home).visibility = View.GONE
        }
    }
}
