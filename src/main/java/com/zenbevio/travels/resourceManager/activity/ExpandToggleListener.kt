/*
 * Click listener that flips one label between two fixed texts, then asks the activity to refresh
 * transport specs with false. The throttle reads and writes the click time of the constructor's
 * view, not the clicked v.
 */
package com.zenbevio.travels.resourceManager.activity

import android.widget.TextView
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.R

internal class ExpandToggleListener(
    private val view: android.view.View,
    private val activity: ResourceEditActivity
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        // Ignore clicks within 600 ms of the previous one
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())
            val tv = activity.findViewById<TextView>(R.id.tra_jtfwf_zk)
            val text = tv.text.toString()
            // Trimming tolerates surrounding whitespace. Any other text, even empty, resets the
            // label to the first value.
            if ("展开" == text.trim()) {
                tv.text = "收回"
            } else {
                tv.text = "展开"
            }
            // Runs after the label changes, on every accepted click.
            activity.updateTransportSpecsFor(false)
        }
    }
}
