/*
 * Builds the mall home screen: a banner and a five-column channel grid sit above a list of home
 * sections, with category goods added after the sections. Loading runs in a fixed order. The
 * sections' LiveData ends the refresh spinner, replaces the list and then asks the view model for
 * categories, whose LiveData adds rows one at a time. Goods taps pick JdGoodsDetailActivity or
 * GoodsDetailActivity by goods type, and the more button picks a section screen by section type.
 */
package com.zenbevio.mall.activity.home.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.BannerResponse
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.views.indicator.BannerIndicator
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.activity.home.adadpter.HomeChannelAdapter
import com.zenbevio.mall.activity.home.adadpter.MallHomeAdapter
import com.zenbevio.mall.activity.home.adadpter.MallHomeBannerAdapter
import com.zenbevio.mall.activity.home.viewmodel.MallHomeViewModel
import com.zenbevio.mall.activity.jd.ui.JdGoodsDetailActivity
import com.zenbevio.mall.activity.jd.ui.JdHomeActivity
import com.zenbevio.mall.bean.MallHomeGoodsItem
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.mall_activity_mall_home.*

/**
 * 商城首页: banner and channels on top, then the home sections and the category goods tabs.
 */
@Route(path = "/mall/home")
class MallHomeActivity : BaseActivity<MallHomeViewModel>() {
    override val viewModel: MallHomeViewModel? by lazy {
        createViewModel(this, modelClass = MallHomeViewModel::class.java)
    }
    private val homeAdapter = MallHomeAdapter()
    private val channelAdapter = HomeChannelAdapter()
    private lateinit var banner: Banner<BannerResponse, MallHomeBannerAdapter>

    override fun getContentLayoutId(): Int = R.layout.mall_activity_mall_home

    override fun initView() {
        super.initView()
        @Suppress("UNCHECKED_CAST")
        banner = banner_mall_home as Banner<BannerResponse, MallHomeBannerAdapter>
        banner.apply {
            setAdapter(MallHomeBannerAdapter(null, R.dimen.common_rounded_dimen))
            setIndicator(BannerIndicator(this@MallHomeActivity))
            addBannerLifecycleObserver(this@MallHomeActivity)
            setOnBannerListener(object : OnBannerListener<BannerResponse> {
                override fun OnBannerClick(data: BannerResponse?, position: Int) {
                    // Where a banner leads is decided by the shared dumpBannerTarget helper from
                    // the tapped data.
                    Common.getInstance().dumpBannerTarget(this@MallHomeActivity, data)
                }
            })
        }
        recycler_home_channel.layoutManager = GridLayoutManager(this, 5)
        recycler_home_channel.adapter = channelAdapter
        recycler_mall_home.layoutManager = LinearLayoutManager(this)
        recycler_mall_home.adapter = homeAdapter
    }

    override fun initListener() {
        super.initListener()
        homeAdapter.setOnGoodsClickListener {
            // Type -1 items open JdGoodsDetailActivity by sku_id; every other type opens
            // GoodsDetailActivity by id.
            if (it.type == -1) startActivity(Intent(this, JdGoodsDetailActivity::class.java).putExtra("id", it.sku_id))
            else startActivity(Intent(this, GoodsDetailActivity::class.java).putExtra("id", it.id))
        }
        // 更多: the section's list by its type (MallHomeViewModel); the cycle goods channel is position 7.
        homeAdapter.setOnItemChildClickListener { _, view, position ->
            val section = homeAdapter.data[position] as MallHomeGoodsItem
            // Only the more button acts here; other registered child views do nothing.
            if (view.id == R.id.tv_to_more) startActivity(when (section.type) {
                -1 -> Intent(this, JdHomeActivity::class.java)
                5 -> Intent(this, ZeroBuyerHomeActivity::class.java)
                // Types 2 and 3 open the multi-channel screen with the section type as the tab
                // position.
                2, 3 -> Intent(this, MallChannelMultiActivity::class.java).putExtra("position", section.type)
                else -> Intent(this, MallChanelSingleActivity::class.java).putExtra("position", if (section.type == 12) 7 else section.type)
            })
        }
        // The whole channel list is copied into an ArrayList extra along with the tapped index, so
        // the next screen can show every channel and start at this one.
        channelAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, MallMultiChannelActivity::class.java)
                .putParcelableArrayListExtra("data", ArrayList(channelAdapter.data)).putExtra("position", position))
        }
        // Retry reruns the view model's first load.
        load_tip.setOnRetryListener { viewModel?.onCreate() }
        view_refresh.setOnRefreshListener {
            // Category rows are reset before the home reload, since the data observer asks for
            // categories again once the sections arrive.
            homeAdapter.refreshCategory()
            viewModel?.refreshHome()
        }
    }

    override fun listenerViewModel() {
        viewModel?.headDataLive?.observe(this, Observer {
            banner.setDatas(it?.banner)
            channelAdapter.setList(it?.category)
        })
        viewModel?.data?.observe(this, Observer {
            view_refresh.isRefreshing = false
            homeAdapter.setList(it)
            // Categories are requested only after the sections are set, so their rows land below
            // the sections and setList does not wipe them.
            viewModel?.loadCategories()
        })
        viewModel?.categoryLive?.observe(this, Observer {
            // Each category result is added as one more row at the end.
            homeAdapter.addData(it as MultiItemEntity)
        })
    }
}
