/*
 * Hosts a four-page ViewPager with a tab strip and a floating publish button that leads to login,
 * a bottom publishing menu or live creation. initView registers for EventBus and builds the pager,
 * while observeViewModel wires the click listeners and a page listener. The publish button's
 * visibility is recomputed at setup, on each page selection and whenever the fragment is shown
 * again. ToggleState events slide the button down by its own height or back to zero through one
 * reused animator, and isScrolledToTop records the last applied state so repeated events do
 * nothing.
 */
package com.zenbevio.video.activity.home.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseFragment
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.video.R
import com.zenbevio.video.activity.live.ui.CreateLiveActivity
import com.zenbevio.video.activity.video.ui.PublishBlogActivity
import com.tencent.qcloud.xiaozhibo.common.utils.TCUtils

import app.dialog.BottomDialog
import app.navigation.Navigator
import app.state.ToggleState
import app.util.AppUtils
import app.util.ScreenUtil
import app.util.getLastClickTime
import app.util.setLastClickTime

import kotlinx.android.synthetic.main.vo_fragment_find_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/video/find")
class FindHomeFragment : SimpleBaseFragment() {

    /**
     * Single animator reused for every slide, so a new slide can cancel the previous one instead
     * of two running at once.
     */
    private var translationAnimator: ObjectAnimator? = null
    /**
     * Measured height of the publish button, cached by the first scroll event that finds it
     * nonzero; it is the distance the button slides down.
     */
    private var publishButtonHeight = 0
    /**
     * Last state applied from a ToggleState event; starts true, matching the button's untranslated
     * position.
     */
    private var isScrolledToTop: Boolean = true

    private fun initPagerAndTabs() {
        val titles = arrayOf(
            getString(R.string.vo_concern),
            getString(R.string.vo_selected),
            "视频",
            getString(R.string.vo_live)
        )

        // Indexes 0 to 2 map to the TAB constants; index 3 falls to the else branch, which
        // supplies the page that showPublishMenu treats as live.
        vp_find_page.adapter = CommonFragmentAdapter(childFragmentManager, INIT_PAGE_NUMS) {
            when (it) {
                TAB_1 -> NewLikeFragment()
                TAB_2 -> FeaturedFragment()
                TAB_3 -> Navigator.getMyVideoFragment("$it")
                else -> Navigator.getDefaultFragment()
            }
        }

        tab_find_gate.setViewPager(vp_find_page, titles)
        //设置默认选中页
        vp_find_page.currentItem = TAB_2
        // Index 1 is FeaturedFragment, so the screen opens on the second tab, and visibility is
        // computed here for that starting page.
        updatePublishButtonVisibility()
    }

    /**
     * 显示发布菜单
     */
    private fun showPublishMenu() {
        // On page index 3 the menu is skipped and live creation opens at once.
        if (vp_find_page.currentItem == 3) {
            startActivity(Intent(context, CreateLiveActivity::class.java))
        } else {
            val view: View = View.inflate(context, R.layout.vo_dialog_public, null)
            val dialog = BottomDialog(context)
            dialog.setContentView(view)
            dialog.setCancelable(true)
            dialog.show()
            val createLiveView = view.findViewById<View>(R.id.tv_create_live)
            createLiveView.setOnClickListener {
                // A click counts only if more than 600 ms passed since the last accepted one
                // stored on the view; taps at 1000 and 1400 ms differ by 400, so the second is
                // ignored and no second activity opens.
                if (System.currentTimeMillis() - createLiveView.getLastClickTime() > 600) {
                    createLiveView.setLastClickTime(System.currentTimeMillis())
                    startActivity(Intent(context, CreateLiveActivity::class.java))
                    dialog.dismiss()
                }
            }
            val writeCircleView = view.findViewById<View>(R.id.tv_write_circle)
            writeCircleView.setOnClickListener {
                if (System.currentTimeMillis() - writeCircleView.getLastClickTime() > 600) {
                    writeCircleView.setLastClickTime(System.currentTimeMillis())
                    val intent = Intent()
                    // Both publishing entries open PublishBlogActivity and differ only in the
                    // "type" extra: 1 here, 2 for the video entry.
                    intent.putExtra("type", 1)
                    if (intent.component == null) {
                        intent.setClass(context!!, PublishBlogActivity::class.java)
                    }
                    startActivity(intent)
                    dialog.dismiss()
                }
            }
            val takeVideoView = view.findViewById<View>(R.id.tv_take_video)
            takeVideoView.setOnClickListener {
                if (System.currentTimeMillis() - takeVideoView.getLastClickTime() > 600) {
                    takeVideoView.setLastClickTime(System.currentTimeMillis())
                    val intent = Intent()
                    intent.putExtra("type", 2)
                    if (intent.component == null) {
                        intent.setClass(context!!, PublishBlogActivity::class.java)
                    }
                    startActivity(intent)
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * 更新发布按钮可见性
     */
    private fun updatePublishButtonVisibility() {
        // The button shows only when the network is up, the user is logged in and the page is not
        // index 0; logged in on page 1 gives VISIBLE, logged out on any page gives GONE.
        if (TCUtils.isNetworkAvailable(context) && Common.getInstance().checkIsLogin()) {
            if (vp_find_page.currentItem == 0) {
                iv_btn_public.visibility = View.GONE
            } else {
                iv_btn_public.visibility = View.VISIBLE
            }
        } else {
            iv_btn_public.visibility = View.GONE
        }
    }

    /**
     * 动画
     */
    private fun animateButtonTranslation(startY: Float, endY: Float) {
        // A running slide is cancelled and the animator restarted from the caller's current
        // translationY, so reversing mid-slide continues from where the button is rather than
        // jumping.
        if (translationAnimator != null) {
            if (translationAnimator!!.isRunning) {
                translationAnimator!!.cancel()
            }
            translationAnimator!!.setFloatValues(startY, endY)
        } else {
            translationAnimator = ObjectAnimator.ofFloat(iv_btn_public, "translationY", startY, endY)
                .apply {
                    duration = 500
                }
        }
        translationAnimator?.start()
    }

    override fun getLayoutId(): Int {
        return R.layout.vo_fragment_find_home
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // Top padding equals the status bar height so the bar's content sits below it; bottom
        // padding is 5 dp converted to pixels.
        rl_top_bar.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, ScreenUtil.dp2px(AppUtils.getApp(), 5f))
        initPagerAndTabs()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        val publishButton = iv_btn_public
        publishButton.setOnClickListener {
            if (System.currentTimeMillis() - publishButton.getLastClickTime() > 600) {
                publishButton.setLastClickTime(System.currentTimeMillis())
                // Logged-out users are sent to login instead of seeing the menu.
                if (!Common.getInstance().checkIsLogin()) {
                    Navigator.openLoginThrottled(activity)
                } else {
                    showPublishMenu()
                }
            }
        }
        //跳转到搜索页面
        val searchView = tv_find_search
        searchView.setOnClickListener {
            if (System.currentTimeMillis() - searchView.getLastClickTime() > 600) {
                searchView.setLastClickTime(System.currentTimeMillis())
                startActivity(Intent(context, FindSearchActivity::class.java))
            }
        }
        //页面切换时更新发布按钮可见性
        vp_find_page.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                updatePublishButtonVisibility()
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //不恢复已保存的子Fragment状态
        if (savedInstanceState != null) {
            savedInstanceState?.remove("android:support:fragments")
        }
        super.onCreate(savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFindHomeScrollEvent(event: ToggleState?) {
        if (event != null) {
            // A zero height means the button is not measured yet, so it is read again on the next
            // event.
            if (publishButtonHeight == 0) {
                publishButtonHeight = iv_btn_public.measuredHeight
            }
            if (event.enabled != isScrolledToTop) {
                // Returning here leaves isScrolledToTop unchanged, so the same event is handled
                // again once the button is visible.
                if (iv_btn_public.visibility == View.GONE) {
                    //按钮不显示 不做任何操作
                    return
                }
                val translationY = iv_btn_public.translationY
                var newTranslationY = 0f
                if (event.enabled) {
                    //显示，按钮回到原位
                    newTranslationY = 0f
                    isScrolledToTop = true
                } else {
                    // 不显示，按钮下移自身高度
                    newTranslationY = publishButtonHeight.toFloat()
                    isScrolledToTop = false
                }
                // With height 150 and enabled false while the button is at 0, it animates from 0
                // to 150; if it already sits at 150 no animation starts, though the flag still
                // changes.
                if (translationY != newTranslationY) {
                    animateButtonTranslation(translationY, newTranslationY)
                }
            }
        }
    }

    /**
     * 重新显示时刷新发布按钮可见性
     * @param hidden Fragment是否隐藏
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Login or network state may have changed while hidden, so visibility is recomputed when
        // shown.
        if (!hidden) {
            updatePublishButtonVisibility()
        }
    }

    override fun bindData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val INIT_PAGE_NUMS = 4
        private const val TAB_1 = 0
        private const val TAB_2 = 1
        private const val TAB_3 = 2
    }
}
