/*
 * Lets the user pick a trip length from the activity's personNumOptions in an option picker
 * anchored at llDays. The chosen key is shown in tvDay with a 天 suffix and saved to activity.days,
 * which submission requires to be non-empty.
 */
package com.zenbevio.travels.resourceManager.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.callback3.StringPairCallback
import app.media.PickerDialogs
import com.zenbevio.travels.R

class DaysClickListener(private val view: View, private val activity: ResourceEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())

            PickerDialogs.getInstance(activity).showOptionPicker(activity.findViewById<LinearLayout>(R.id.llDays), "选择出行天数", activity.personNumOptions,
                    object : StringPairCallback {
                        override fun onPairResult(key: String, value: String) {
                            activity.findViewById<TextView>(R.id.tvDay).text = key + "天"
                            // days keeps the bare key without the suffix, because
                            // SubmitClickListener sends this value as it is to the view model.
                            activity.days = key
                        }
                    })
        }

    }
}
