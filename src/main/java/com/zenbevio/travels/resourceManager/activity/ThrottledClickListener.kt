/*
 * Click listener that calls the activity's transport spec update with true, dropping clicks that
 * come too soon.
 */
package com.zenbevio.travels.resourceManager.activity

import app.util.getLastClickTime
import app.util.setLastClickTime

internal class ThrottledClickListener(
    private val view: android.view.View,
    private val activity: ResourceEditActivity
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        // Ignore clicks within 600 ms of the previous one
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            // Because the comparison uses >, taps at 1000 and 1600 ms trigger only once.
            setLastClickTime(view, System.currentTimeMillis())
            activity.updateTransportSpecsFor(true)
        }
    }
}
