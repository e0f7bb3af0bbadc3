/*
 * Shows a category page whose tabs come from MallChannelViewModel. initView hands the launching
 * Intent to the view model, and listenerViewModel observes the view model's title and goods list.
 * Each goods list emitted rebuilds the ViewPager adapter and the tab strip, with one
 * MallChannelMultiCategoryFragment per list entry. The title bar's right icon opens the goods
 * search screen.
 */
package com.zenbevio.mall.activity.home.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.home.viewmodel.MallChannelViewModel
import com.zenbevio.mall.activity.search.ui.SearchGoodsActivity
import app.util.getLastClickTime
import app.util.setLastClickTime

/**
 * 多级商品分类页面
 */
class MallCategoryActivity : BaseActivity<MallChannelViewModel>() {

    override val viewModel: MallChannelViewModel? by lazy {
        createViewModel(this, clazz = MallChannelViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.mall_activity_mall_channel

    override fun initListener() {
        super.initListener()

        findViewById<TitleBarView>(R.id.title_bar)?.rightImageView?.let { view ->
            view.setOnClickListener {
                //600ms内防止重复点击
                if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                    // The time is stored before launching, so any later tap 600 ms or less after
                    // an accepted one is dropped; e.g. taps at 1000 and 1500 ms open search only
                    // once.
                    view.setLastClickTime(System.currentTimeMillis())
                    startActivity(Intent(this@MallCategoryActivity, SearchGoodsActivity::class.java))
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        viewModel?.initFromIntent(intent)
    }

    override fun listenerViewModel() {

        viewModel?.getTitle()?.observe(this@MallCategoryActivity, Observer {
            if (it != null) {
                findViewById<TitleBarView>(R.id.title_bar).setTitle(it)
            }
        })

        viewModel?.getGoodsList()?.observe(this@MallCategoryActivity, Observer { list ->
            val tabs = Array<String>(list.size) {
                // A null name becomes an empty label, so there is still one label for each page.
                list[it].name ?: ""
            }

            findViewById<ViewPager>(R.id.vp_mall_channel).adapter = CommonFragmentAdapter(
                supportFragmentManager, list.size) {
                // Each page gets its entry's id and its own tab index, so page 2 receives index 2.
                MallChannelMultiCategoryFragment.newInstance(list[it].id, it)
            }
            findViewById<SlidingTabLayout>(R.id.tab_home_channel).setViewPager(
                findViewById<ViewPager>(R.id.vp_mall_channel), tabs)
        })
    }
}
