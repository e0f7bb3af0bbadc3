/*
 * Topic center screen that pages between two tabs with a SlidingTabLayout linked to a ViewPager.
 * Once the header has been laid out, its padding is widened by the status bar height.
 */
package com.zenbevio.video.activity.common.ui

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.util.ScreenUtil
import com.zenbevio.commonlib.base.CommonStateFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.video.R

/**
 *  描述：话题中心
 */
class TopicHomeActivity : SimpleBaseActivity() {

    override fun initView() {
        super.initView()

        findViewById<ViewPager>(R.id.vp_topic_home).let {
            // The page count is fixed at 2, and the factory builds TravelCircleTopicFragment in
            // both branches, so each tab gets its own instance of the same fragment class.
            it.adapter = CommonStateFragmentAdapter(
                supportFragmentManager,
                2
            ) { position ->
                when (position) {
                    0 -> TravelCircleTopicFragment()
                    else -> TravelCircleTopicFragment()
                }
            }
        }
        val titles = arrayOf("旅游圈", "视频")
        // Linked after the pager has its adapter; the two titles match the two pages by index.
        findViewById<SlidingTabLayout>(R.id.tab_topic_home).setViewPager(findViewById<ViewPager>(R.id.vp_topic_home), titles)
    }

    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.ll_top_container).apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 这个方法只能执行一次，所以在该方法结束时移除监听，防止重复调用
                    findViewById<LinearLayout>(R.id.ll_top_container).viewTreeObserver.removeOnGlobalLayoutListener(this)

                    findViewById<LinearLayout>(R.id.ll_top_container).apply {
                        // Top padding becomes the bottom padding plus the status bar height, so
                        // the tabs sit below the status bar.
                        setPadding(paddingLeft, paddingBottom + ScreenUtil.getStatusBarHeight(), paddingRight, paddingBottom)
                    }
                }
            })
        }
    }


    override fun getContentLayoutId(): Int {
        return R.layout.vo_activity_topic_home
    }
}
