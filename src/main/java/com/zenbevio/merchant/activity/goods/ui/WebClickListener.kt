/*
 * Debounces taps on the title bar's right text in ParticipateZeroBuyerActivity and opens
 * WebActivity with AppConstants.howToPlayUrl as the "web_url" extra. Unlike the other click
 * listeners here, it does not finish the current activity, so the form stays on the back stack.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.content.Intent
import android.view.View

import com.zenbevio.commonlib.base.WebActivity

import app.routes.AppConstants
import app.util.getLastClickTime
import app.util.setLastClickTime

internal class WebClickListener constructor(view: View, activity: ParticipateZeroBuyerActivity) : View.OnClickListener {
    private val activity: ParticipateZeroBuyerActivity = activity
    private val clickedView: View = view
    override fun onClick(view: View) {
        val systemClickTime = System.currentTimeMillis()
        val lastClickTime: Long = clickedView.getLastClickTime()
        // ignore repeated clicks within 600 ms
        if (systemClickTime - lastClickTime <= 600) {
            return
        }
        clickedView.setLastClickTime(System.currentTimeMillis())
        Intent().apply {
            putExtra("web_url", AppConstants.howToPlayUrl)
        }.also {
            // A fresh Intent has no component, so WebActivity is always set as the target.
            if(it.component==null){
                it.setClass(activity, WebActivity::class.java)
            }
            activity.startActivity(it)
        }

    }

}
