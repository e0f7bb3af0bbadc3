/*
 * Sends a click on the bound view to the edit screen's back handling, at most once per 600 ms.
 */
package com.zenbevio.travels.resourceManager.activity

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime

class BackClickListener(private val view: View,private val activity: ResourceEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The stamp is stored on the constructor's view, so a quick double tap causes one back
        // action.
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())
            activity.onBackPressed()
        }
    }
}
