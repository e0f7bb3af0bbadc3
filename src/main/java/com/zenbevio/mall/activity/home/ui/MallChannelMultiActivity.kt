/*
 * Shows a multi-level category page driven by MallChannelViewModel. initView hands the launching
 * Intent to the view model, and listenerViewModel observes its title and goods list. Every goods
 * list emitted replaces the ViewPager adapter and re-binds the tab strip, with one
 * MallChannelMultiCategoryFragment per entry. The title bar's right icon opens goods search.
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
class MallChannelMultiActivity : BaseActivity<MallChannelViewModel>() {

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
                    // The time is stored first, so any tap 600 ms or less after an accepted one is
                    // ignored.
                    view.setLastClickTime(System.currentTimeMillis())
                    startActivity(Intent(this@MallChannelMultiActivity, SearchGoodsActivity::class.java))
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        viewModel?.initFromIntent(intent)
    }

    override fun listenerViewModel() {

        viewModel?.getTitle()?.observe(this@MallChannelMultiActivity, Observer {
            if (it != null) {
                findViewById<TitleBarView>(R.id.title_bar).setTitle(it)
            }
        })

        viewModel?.getGoodsList()?.observe(this@MallChannelMultiActivity, Observer { list ->
            val tabs = Array<String>(list.size) {
                // Null names become empty labels, so the label count always equals the page count.
                list[it].name ?: ""
            }

            findViewById<ViewPager>(R.id.vp_mall_channel).adapter = CommonFragmentAdapter(
                supportFragmentManager, list.size) {
                // Every page receives its own entry id but the same view-model position, which
                // defaults to 0 when the view model is null.
                MallChannelMultiCategoryFragment.newInstance(list[it].id, viewModel?.getPosition() ?:0)
            }
            findViewById<SlidingTabLayout>(R.id.tab_home_channel).setViewPager(
                findViewById<ViewPager>(R.id.vp_mall_channel), tabs)
        })
    }
}
