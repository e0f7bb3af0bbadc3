/*
 * Hosts a two-tab pager whose tab titles depend on the "type" intent extra, matched against the
 * companion's type constants. Page 0 is a VideoListFragment and page 1 a travel-circle fragment
 * from Navigator, and both get the same type. The second tab is selected at start.
 * updateTopBarTheme switches the bar between a light and a dark look by tab. Jzvd playback is
 * released on pause and gets the first chance to handle back presses.
 */
package com.zenbevio.video.activity.video.ui

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.navigation.Navigator
import app.util.ScreenUtil
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.video.R
import com.zenbevio.video.activity.video.viewmodel.VideoMainViewModel
import kotlinx.android.synthetic.main.vo_activity_video_list.*

/**
 * 视频列表
 */
@Route(path = "/video/home")
class VideoListActivity : BaseActivity<VideoMainViewModel>() {

    private var contentType: Int = TYPE_GUIDE
    private var firstTabTitle = "找导游"
    private var secondTabTitle: String = "导游去哪儿"

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // The default 0 matches no branch, and neither does TYPE_ALL, so both keep the TYPE_GUIDE
        // titles set in the field initialisers.
        contentType = intent.getIntExtra("type", 0)
        when (contentType) {
            TYPE_GUIDE -> {
                firstTabTitle = "找导游"
                secondTabTitle = "导游去哪儿"

            }
            TYPE_TRAVEL_AGENCY -> {
                firstTabTitle = "旅行社"
                secondTabTitle = "团游去哪儿"
            }
            TYPE_TALENT -> {
                firstTabTitle = "旅游达人"
                secondTabTitle = "达人精选"
            }
        }

        // Top padding equal to the status bar height keeps the bar's content below the status bar.
        findViewById<LinearLayout>(R.id.rv_topbar).setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0)
        vo_vp_home.adapter = CommonFragmentAdapter(supportFragmentManager, 2) {
            when (it) {
                0 -> {
                    VideoListFragment.newInstance(contentType)
                }
                1 -> {
                    Navigator.getTravelCircleFragment(contentType, 2)
                }
                else -> {
                    VideoListFragment.newInstance(contentType)
                }
            }
        }
        vo_sliding_tab.setViewPager(vo_vp_home, Array(2) { index -> if (index == 0) firstTabTitle else secondTabTitle })
        // Starting on tab 1 opens the page titled with secondTabTitle first.
        vo_sliding_tab.currentTab = 1
    }

    override fun getContentLayoutId(): Int {
        return R.layout.vo_activity_video_list
    }

    override fun getViewModel(): VideoMainViewModel? {
        return viewModelLazy
    }

    override fun listenerViewModel() {

    }

    /**
     * 改变顶部栏主题
     */
    fun updateTopBarTheme(tabPosition: Int) {
        // Tab 0 gets a white bar with black selected text; any other position gets a black bar,
        // white selected text and white_alpha_50 unselected text.
        val isFirstPage = tabPosition == 0
        if (isFirstPage) {
            showBlackStatusBar()
            findViewById<LinearLayout>(R.id.rv_topbar).setBackgroundColor(Color.WHITE)
            vo_sliding_tab.setTextSelectColor(Color.BLACK)
            vo_sliding_tab.setTextUnselectColor(ContextCompat.getColor(this, R.color.color8D9199))
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.dd_title_icon_back_b)
        } else {
            showWhiteStatusBar()
            findViewById<LinearLayout>(R.id.rv_topbar).setBackgroundColor(Color.BLACK)
            vo_sliding_tab.setTextSelectColor(Color.WHITE)
            vo_sliding_tab.setTextUnselectColor(ContextCompat.getColor(this, R.color.white_alpha_50))
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.dd_login_icon_back_w)
        }
    }

    override fun onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing all videos on pause stops playback once the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    // The view model is created on first access, so getViewModel returns the same instance every
    // time.
    private val viewModelLazy by lazy {
        createViewModel(this, modelClass = VideoMainViewModel::class.java)
    }

    companion object {
        const val TYPE_ALL = 1
        const val TYPE_GUIDE = 2
        const val TYPE_TRAVEL_AGENCY = 3
        const val TYPE_TALENT = 4
    }
}
