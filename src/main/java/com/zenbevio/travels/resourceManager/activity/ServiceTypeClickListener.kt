/*
 * Lets the user pick a route category from activity.routeCategories in a type dialog preselected
 * by tvXLType's current text. The chosen key becomes the visible label, and the value becomes
 * categoryId, which submission checks first.
 */
package com.zenbevio.travels.resourceManager.activity

import android.view.View
import android.widget.TextView
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.callback3.StringPairCallback
import app.media.PickerDialogs
import com.zenbevio.travels.R

class ServiceTypeClickListener(private val view: View, private val activity: ResourceEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())
            // With null or empty categories, the click opens nothing, yet the 600 ms stamp above
            // is already set, so it still counts for debouncing.
            if (activity.routeCategories.isNullOrEmpty())
                return

            PickerDialogs.getInstance(activity).showTypeDialog(activity.findViewById<TextView>(R.id.tvXLType).text.toString(), activity.routeCategories,
                    object : StringPairCallback {
                        override fun onPairResult(key: String, value: String) {
                            activity.findViewById<TextView>(R.id.tvXLType).text = key
                            // categoryId stores the pair's value rather than its label; this is
                            // what createService and updateService receive.
                            activity.categoryId = value
                        }
                    })

        }
    }
}
