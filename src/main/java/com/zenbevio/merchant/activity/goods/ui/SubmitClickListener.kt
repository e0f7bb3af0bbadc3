/*
 * Debounces taps on the participate button and, when the activity's view model exists, calls
 * participate with the raw count text and the state of the available-now checkbox.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.view.View
import android.widget.CheckBox
import android.widget.EditText

import com.zenbevio.merchant.R

import app.util.getLastClickTime
import app.util.setLastClickTime

internal class SubmitClickListener constructor(val clickedView: View, val activity: ParticipateZeroBuyerActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val systemClickTime = System.currentTimeMillis()
        val lastClickTime: Long = clickedView.getLastClickTime()
        // ignore repeated clicks within 600 ms
        if (systemClickTime - lastClickTime <= 600) {
            return
        }
        clickedView.setLastClickTime(System.currentTimeMillis())
        activity.getViewModel()?.apply {
            // The count is passed as a string, and the activity's text watcher has already
            // rewritten it, so digit-only input arrives without leading zeros and no higher than
            // 999.
            this.participate(activity.findViewById<EditText>(R.id.et_count).text.toString(),activity.findViewById<CheckBox>(
            R.id.cb_available_now).isChecked)
        }


    }

}
