/*
 * Opens SelectTelbeRenActivity so goods can be picked, and sends along the goods already in the
 * activity's goodsAdapter. A 600 ms debounce drops repeated taps, with the last accepted tap time
 * stored on anchorView.
 */
package com.zenbevio.video.activity.video.ui

import android.content.Intent
import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.video.activity.common.ui.SelectTelbeRenActivity
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse

class GoodsSelectClickListener(
    private val anchorView: View,
    private val activity: PublishBlogActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The check uses anchorView, not the clicked view v, so listeners sharing that view share
        // one debounce window.
        if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
            anchorView.setLastClickTime(System.currentTimeMillis())

            // The result comes back with request code REQUEST_SELECT_GOODS.
            activity.startActivityForResult(
                Intent().apply {
                    setClass(activity, SelectTelbeRenActivity::class.java)
                    putExtra("type", false)
                    // When the adapter is empty, no "data" extra is sent.
                    if (activity.goodsAdapter.data.size > 0) {
                        // The cast requires the adapter's data to be an ArrayList of
                        // TelbeRenListResponse; any other list type throws ClassCastException.
                        var list: ArrayList<TelbeRenListResponse> =
                            activity.goodsAdapter.data as ArrayList<TelbeRenListResponse>

                        putParcelableArrayListExtra(
                            "data",
                            list
                        )
                    }

                }, PublishBlogActivity.REQUEST_SELECT_GOODS
            )
        }
    }
}
