package com.zenbevio.video.activity.common.ui

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.video.R

/**
 * 关注/粉丝页面
 */
class AttentionActivity : SimpleBaseActivity() {
    override fun getContentLayoutId(): Int = R.layout.vo_activity_attention

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        val vp = findViewById<ViewPager>(R.id.vp_attention)
        // Two pages, matching the two tab titles below; both pages are AttentionFragment, and the
        // second is told its position so that it lists the fans.
        vp.adapter = CommonFragmentAdapter(supportFragmentManager, 2) { position ->
            if (position == 0) AttentionFragment() else AttentionFragment().apply {
                arguments = Bundle().apply { putInt("position", position) }
            }
        }
        // Titles map by index to pages: 0 following, 1 fans.
        findViewById<SlidingTabLayout>(R.id.view_tab_attention).setViewPager(
            findViewById<ViewPager>(R.id.vp_attention), arrayOf("关注", "粉丝")
        )
    }
}
