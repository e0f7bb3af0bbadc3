/*
 * Confirms the chosen address, after a 600 ms click debounce stored on the target view. It returns
 * the adapter's selected row as the "data" extra with RESULT_OK, then closes the activity.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import com.zenbevio.merchant.R

import app.util.getLastClickTime
import app.util.setLastClickTime

class FinishClickListener(
    private val target: View,
    private val activity: AddressSelectActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        if (currentTime - lastClickTime > 600) {
            target.setLastClickTime(currentTime)
            // With no row selected, a hint toast is shown and the activity stays open.
            if (activity.addressAdapter.getSelectedItem() == null) {
                activity.showToastRes(R.string.mer_search_address_hint)
            } else {
                activity.setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("data", activity.addressAdapter.getSelectedItem())
                })
                activity.finish()
            }
        }
    }
}
