/*
 * Back-button listener for ServiceThreeFragment that closes the fragment's host activity through
 * ActivityStack.
 */
package com.zenbevio.travels.serviceManager.fragment

import android.view.View
import app.util.ActivityStack
import app.util.getLastClickTime
import app.util.setLastClickTime

class ServiceThreeFragmentThrottleClick(
    private val view: View,
    private val fragment: ServiceThreeFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val lastClickTime = view.getLastClickTime()
        // 600ms 内的重复点击不处理
        if (currentTimeMillis - lastClickTime > 600) {
            // The time is stored only for accepted taps, so a burst of fast taps is measured from
            // the first one.
            view.setLastClickTime(System.currentTimeMillis())
            ActivityStack.getInstance().finishActivity(fragment.activity)
        }
    }
}
