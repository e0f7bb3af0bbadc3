/*
 * Back-button handler for TopicSortActivity. The debounce time is read from and written to the
 * target view's lastClickTime, not the clicked view passed to onClick.
 */
package com.zenbevio.video.activity.common.ui

import android.view.View
import app.util.lastClickTime

/**
 * Closes the activity, ignoring repeated clicks within 600 ms.
 */
 class BackClickListener(private val target: View, private val activity: TopicSortActivity) : View.OnClickListener {
    override fun onClick(v: View) {

        if (System.currentTimeMillis() - target.lastClickTime > 600) {
            target.lastClickTime = System.currentTimeMillis()

            activity.finish()
        }
    }
}
