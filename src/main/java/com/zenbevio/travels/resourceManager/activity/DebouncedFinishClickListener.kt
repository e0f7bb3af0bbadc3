/*
 * Closes the activity on click, keeping the last accepted click time on the view itself so that
 * quick repeat taps are dropped.
 */
package com.zenbevio.travels.resourceManager.activity

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime

class DebouncedFinishClickListener(
    private val clickedView: View,
    private val activity: SeeHzActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that come within 600 ms of the previous accepted one
        if (currentTime - clickedView.getLastClickTime() > 600) {
            // The time is stored before finish() is called, so a second tap within 600 ms does
            // nothing.
            clickedView.setLastClickTime(System.currentTimeMillis())
            activity.finish()
        }
    }
}
