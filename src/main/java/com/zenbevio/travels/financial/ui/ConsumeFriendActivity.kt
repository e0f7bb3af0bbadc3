/*
 * Shows a two-tab pager of ConsumeFriendFragment pages, and replaces it with an empty-state view
 * and an invite button when a RefreshConsumeFriend event reports no data. initView registers the
 * activity with the default EventBus, which lets refreshData receive those events on the main
 * thread; the invite button opens the "web_url" extra of the launching intent.
 */
package com.zenbevio.travels.financial.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshConsumeFriend
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.travels.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsumeFriendActivity : SimpleBaseActivity() {

    override fun initListener() {
        super.initListener()
        var goInvite = findViewById<TextView>(R.id.tv_go_invite)
        goInvite.setOnClickListener {
            // Ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - goInvite.getLastClickTime() > 600) {
                goInvite.setLastClickTime(System.currentTimeMillis())
                // getStringExtra returns null when the intent lacks "web_url", and that value is
                // passed on unchanged.
                Common.instance.startWeb(this, intent.getStringExtra("web_url"))
            }
        }
    }

    override fun listenerViewModel() {
    }

    override fun getContentLayoutId(): Int = R.layout.tra_activity_consume_friend

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        EventBus.getDefault()
            .register(this)
        // The array length sets the adapter's page count and the same array labels the tabs, so
        // they stay in step.
        var title = arrayOf("我的好友", "贡献排行")
        var vp_collect = findViewById<ViewPager>(R.id.vp_collect)
        vp_collect.setAdapter(
            CommonFragmentAdapter(
                supportFragmentManager,
                title.size
            ) { position -> ConsumeFriendFragment.newInstance(position+1) })
        var slidingTabLayout = findViewById<SlidingTabLayout>(R.id.tab_collect)
        slidingTabLayout.setViewPager(vp_collect,title)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(eventBus: RefreshConsumeFriend){
        // Only the no-data case changes anything, and nothing here shows the pager again once it
        // is hidden.
        if(eventBus.isNoData){
            var ll_empty = findViewById<LinearLayout>(R.id.lv_empty)
            ll_empty.visibility = View.VISIBLE
            var goInvite = findViewById<TextView>(R.id.tv_go_invite)
            goInvite.visibility = View.VISIBLE
            findViewById<SlidingTabLayout>(R.id.tab_collect).visibility = View.GONE
            findViewById<ViewPager>(R.id.vp_collect).visibility = View.GONE
        }
    }
}
