/*
 * Debounces taps on the keep-adding button of GoodsUploadSuccessActivity, then replaces that
 * screen with EditGoodsActivity, copying its uploadId, uploadType, goodsTitle and subData into
 * extras. The time check uses the view given to the constructor, not the view passed to onClick.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.content.Intent
import android.view.View

import app.util.getLastClickTime
import app.util.setLastClickTime

internal class EditGoodsClickListener constructor(view: View, activity: GoodsUploadSuccessActivity) : View.OnClickListener {
    private val activity: GoodsUploadSuccessActivity = activity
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
            putExtra("id", activity.uploadId)
            putExtra("type", activity.uploadType)
            putExtra("title", activity.goodsTitle)
            putExtra("sub_data", activity.subData)
        }.also {
            // A new Intent has no component, so this always sets EditGoodsActivity as the target.
            if (it.component == null) {
                it.setClass(activity, EditGoodsActivity::class.java)
            }
            activity.startActivity(it)
            activity.finish()
        }

    }

}
