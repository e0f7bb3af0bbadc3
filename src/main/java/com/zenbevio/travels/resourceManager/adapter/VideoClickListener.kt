/*
 * Handles taps on a video row and ignores taps within 600 ms of the last accepted one. For an item
 * with no thumbnail it asks the adapter's callback to add a video at the item's index in data,
 * found by equality. Otherwise it asks the callback to play the item's content.
 */
package com.zenbevio.travels.resourceManager.adapter

import android.text.TextUtils
import android.view.View
import app.util.lastClickTime
import com.zenbevio.travels.bean.RouteServiceDetailsBean

class VideoClickListener(
        private val view: View,
        private val adapter: DetailsEditAdapter,
        private val bean: RouteServiceDetailsBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (System.currentTimeMillis() - view.lastClickTime > 600) {
            view.lastClickTime = System.currentTimeMillis()
            if (TextUtils.isEmpty(bean.thumb_url)) {
                //添加视频
                adapter.callback?.onVideoAdd(adapter.data.indexOf(bean))
            } else {
                //播放
                adapter.callback.onVideoPlay(bean.content)
            }
        }
    }
}
