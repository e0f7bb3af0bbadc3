/*
 * Debounced handler that opens SearchTopicActivity for a result with a fade transition.
 * TopicSortActivity.onActivityResult passes an OK result that carries data back to its caller and
 * closes itself.
 */
package com.zenbevio.video.activity.common.ui

import android.content.Intent
import android.view.View
import app.util.lastClickTime
import com.zenbevio.video.R

/**
 * Opens the topic search page for a result, ignoring repeated clicks within 600 ms.
 */
class SearchClickListener(private val target: View, private val activity: TopicSortActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (System.currentTimeMillis() - target.lastClickTime > 600) {
            target.lastClickTime = System.currentTimeMillis()
            val intent = Intent()
            // A newly built Intent has no component yet, so this always sets the class.
            if (intent.component == null) {
                intent.setClass(activity, SearchTopicActivity::class.java)
            }
            activity.startActivityForResult(intent, 0)
            // This call comes right after the launch so the alpha animations replace the default
            // transition.
            activity.overridePendingTransition(R.anim.anim_page_alpha_enter, R.anim.anim_page_alpha_exit)
        }
    }
}
