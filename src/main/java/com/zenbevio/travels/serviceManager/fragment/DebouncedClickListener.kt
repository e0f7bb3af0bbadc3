/*
 * Closes the fragment's host activity through ActivityStack when clicked, but ignores any click
 * within 600 ms of the last accepted one on targetView.
 */
package com.zenbevio.travels.serviceManager.fragment

import android.view.View
import app.util.ActivityStack
import app.util.getLastClickTime
import app.util.setLastClickTime

/**
 * 距上次点击超过 600 毫秒才响应，关闭所在的 Activity
 */
class DebouncedClickListener(
    private val targetView: View,
    private val fragment: ServiceOneFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (System.currentTimeMillis() - targetView.getLastClickTime() > 600) {
            // The time is stored before finishing, so a fast second tap finds a gap under 600 ms
            // and does nothing.
            targetView.setLastClickTime(System.currentTimeMillis())
            ActivityStack.getInstance().finishActivity(fragment.activity)
        }
    }
}
