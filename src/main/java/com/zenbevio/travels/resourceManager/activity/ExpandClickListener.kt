/*
 * Calls the activity's updateMealSpecsFor with true on a tap, ignoring taps that come within 600
 * ms of the last accepted one on clickView, whose time it stores.
 */
package com.zenbevio.travels.resourceManager.activity

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime

/**
 * 展开
 */
class ExpandClickListener(val clickView: View, val activity: ResourceEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val time = getLastClickTime(clickView)
        if (System.currentTimeMillis() - time > 600) {
            setLastClickTime(clickView, System.currentTimeMillis())
            activity.updateMealSpecsFor(true)
        }
    }
}
