/*
 * Hosts seven order tabs in a ViewPager with a sliding tab strip. It opens on the tab index passed
 * in the "position" extra, both when created and when a new intent arrives. The tab titles come
 * from a string array and must line up with the page order built below.
 */
package com.zenbevio.mall.activity.order.ui

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.mall.R

/**
 * The path lets the router start this screen by string instead of by class.
 */
@Route(path = "/mall/order")
class UserMallOrderActivity : SimpleBaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_user_mall_order
    }

    override fun initView() {
        super.initView()
        showWhiteStatusBar()
        // 解析跳转参数
        var position = 0
        if (intent != null) {
            position = intent.getIntExtra("position", 0)
        }

        // 初始化界面和参数
        val viewPager = findViewById<ViewPager>(R.id.vp_user_mall_order)
        // Pages 1 to 5 map to status arguments 1, 6, 2, 3 and 4, which are not in index order.
        // Page 6 is the after-sale list. Page 0, and any other index, gets status 0.
        viewPager.adapter = CommonFragmentAdapter(supportFragmentManager, 7) { index ->
            when (index) {
                1 -> UserMallOrderFragment.newInstance(1)
                2 -> UserMallOrderFragment.newInstance(6)
                3 -> UserMallOrderFragment.newInstance(2)
                4 -> UserMallOrderFragment.newInstance(3)
                5 -> UserMallOrderFragment.newInstance(4)
                6 -> UserAfterSaleOrderFragment()
                else -> UserMallOrderFragment.newInstance(0)
            }
        }

        findViewById<SlidingTabLayout>(R.id.tab_user_mall_order).setViewPager(
            viewPager, resources.getStringArray(R.array.mall_order_type)
        )

        // Only 0 to 5 are honoured, so the extra can never select the after-sale page 6. An
        // out-of-range value leaves the pager on page 0.
        if (position in 0..5) {
            viewPager.currentItem = position
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        var position = 0
        if (intent != null) {
            position = intent.getIntExtra("position", 0)
        }
        // Uses the same range check as initView. The pager is looked up again because no reference
        // to it is stored.
        if (position in 0..5) {
            findViewById<ViewPager>(R.id.vp_user_mall_order).currentItem = position
        }
    }
}
