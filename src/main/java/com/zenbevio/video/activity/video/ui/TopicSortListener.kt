package com.zenbevio.video.activity.video.ui

import android.content.Intent
import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.video.activity.common.ui.TopicSortActivity

/**
 * Des: Jump to topic label selection
 */
class TopicSortListener(private val view: View, private val activity: PublishBlogActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        if (System.currentTimeMillis() - (view.getLastClickTime()) > 600) {
            view.setLastClickTime(System.currentTimeMillis())
            // The result comes back to activity with request code REQUEST_SELECT_TOPIC. Repeat clicks within 600 ms
            // are dropped.
            activity.startActivityForResult(Intent().apply {
                setClass(activity, TopicSortActivity::class.java)
            }, PublishBlogActivity.REQUEST_SELECT_TOPIC)
        }
    }

}
