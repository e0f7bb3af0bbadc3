/*
 * Shows the screen after publishing and reads the article id from the launching intent. Its
 * go-home button navigates home and closes this activity.
 */
package com.zenbevio.video.activity.video.ui

import android.widget.TextView
import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.video.R

class PublishSuccessActivity : SimpleBaseActivity() {
    var articleId: String? = null
    override fun getContentLayoutId() = R.layout.vo_activity_publish_success

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_btn_go_home).setOnClickListener {
            // Taps within 600 ms of the previous tap on the same button are ignored.
            if (System.currentTimeMillis() - (it.getLastClickTime()) > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                Navigator.goHome(this)
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_btn_look).setOnClickListener {
            // This button only records the click time and takes no further action.
            if (System.currentTimeMillis() - (it.getLastClickTime()) > 600) {
                it.setLastClickTime(System.currentTimeMillis())
            }
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        intent?.apply {
            // A missing "id" extra leaves articleId as the empty string rather than null.
            articleId = getStringExtra("id") ?: ""
        }
    }
}
