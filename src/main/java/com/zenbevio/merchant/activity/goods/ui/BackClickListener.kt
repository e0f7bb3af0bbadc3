/*
 * Closes AddressSelectActivity without setting a result, ignoring clicks within 600 ms of the last
 * accepted one; for example, clicks at 1000 and 1400 ms close it once.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.view.View

import app.util.getLastClickTime
import app.util.setLastClickTime

class BackClickListener(
    private val target: View,
    private val activity: AddressSelectActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        if (currentTime - lastClickTime > 600) {
            target.setLastClickTime(currentTime)
            activity.finish()
        }
    }
}
