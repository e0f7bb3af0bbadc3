package com.zenbevio.video.activity.home.ui

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseFragment
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.video.R
import com.zenbevio.video.activity.common.ui.AttentionFragment

import app.navigation.Navigator

import kotlinx.android.synthetic.main.vo_activity_attention.*

class NewLikeFragment : SimpleBaseFragment() {

    // Tracked by hand because onHiddenChanged can fire while the page is paused.
    private var resumed: Boolean = false

    private fun updateLoadingState() {
        if (!resumed || isHidden) {
            // Page is not resumed or is hidden
            return
        }

        val attentionLoadTip = load_tip
        // Status 3 is what the logged-in branch sets below, so later resume or unhide calls return
        // here instead of building the pager again.
        if (attentionLoadTip != null && attentionLoadTip.getLoadStatus() == 3) {
            // 加载完毕，可以忽略
            return
        }

        if (Common.getInstance().checkIsLogin()) {
            // 已登录，加载关注列表
            load_tip.setLoading(LoadingTip.STATUS_HIDDEN)
            // Takes the tip out of the layout once the lists are shown.
            val parent = load_tip.parent
            if (parent is ViewGroup) {
                parent.removeView(load_tip)
            }
            // Two pages, so the factory receives position 0 or 1.
            vp_attention.adapter = CommonFragmentAdapter(
                childFragmentManager,
                2,
                // 返回对应所在页的关注或者粉丝列表
                AttentionPageFactory
            )
            // Title order must match page positions: index 0 is 关注, index 1 is 粉丝.
            view_tab_attention
                .setViewPager(
                    vp_attention,
                    arrayOf("关注", "粉丝")
                )
        } else {
            // 否则提示未登录状态
            load_tip.setLoading(LoadingTip.STATUS_NOT_LOGIN)
        }
    }

    override fun getLayoutId(): Int = R.layout.vo_activity_attention

    override fun initView() {
        super.initView()
        useBlackStatusBar()

        val attentionLoadTip = load_tip
        // Shows the not-logged-in prompt until onResume calls updateLoadingState.
        attentionLoadTip?.let {
            it.showNotLogin(getString(R.string.vo_attention_page_not_login), R.drawable.icon_load_fans_empty)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        val attentionLoadTip = load_tip
        attentionLoadTip?.let {
            // Retry opens the login screen rather than reloading.
            it.setOnRetryListener {
                Navigator.openLoginThrottled(
                        context
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateLoadingState()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        updateLoadingState()
    }

    // Stateless, so one shared instance serves every adapter; each call builds a new fragment
    // carrying its page index under "position".
    object AttentionPageFactory : (Int) -> Fragment {

        override fun invoke(position: Int): Fragment {
            val fragment: Fragment = AttentionFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }

    }
}
