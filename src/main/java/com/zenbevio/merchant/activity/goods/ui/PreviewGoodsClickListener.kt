/*
 * Debounces taps on the preview button of GoodsUploadSuccessActivity and opens
 * PreviewGoodsDetailActivity, passing the goods id converted to an Int as the "id" extra. The
 * activity finishes whether or not the preview starts.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.content.Intent
import android.view.View

import app.util.getLastClickTime
import app.util.setLastClickTime

internal class PreviewGoodsClickListener constructor(view: View, activity: GoodsUploadSuccessActivity) : View.OnClickListener {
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

        try {
            Intent().apply {
                // toInt throws for the empty default goodsId or any non-numeric value, jumping to
                // the catch before startActivity is reached.
                putExtra("id", activity.goodsId.toInt())
            }.also(){

            if(it.component==null){
                it.setClass(activity, PreviewGoodsDetailActivity::class.java)
            }
                activity.startActivity(it)
        }

        }catch (e:Exception){
            // a goods id that is not a number opens no preview
        }

        activity.finish()

    }

}
