/*
 * Handles taps by flipping the tra_mp_zk label between 展开 and 收回 and then calling the activity's
 * updateTicketSpecs with false, accepting at most one tap per 600 ms on clickView.
 */
package com.zenbevio.travels.resourceManager.activity

import android.view.View
import android.widget.TextView
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.R

class MpToggleClickListener(val clickView: View, val activity: ResourceEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val time = getLastClickTime(clickView)
        if (System.currentTimeMillis() - time > 600) {
            setLastClickTime(clickView, System.currentTimeMillis())
            val tv = activity.findViewById<TextView>(R.id.tra_mp_zk)
            val text = tv.text.toString()
            // The text is trimmed, so a padded 展开 still matches; any other text, empty included,
            // becomes 展开.
            if ("展开" == text.trim()) {
                activity.findViewById<TextView>(R.id.tra_mp_zk).text = "收回"
            } else {
                activity.findViewById<TextView>(R.id.tra_mp_zk).text = "展开"
            }
            activity.updateTicketSpecs(false)
        }
    }
}
