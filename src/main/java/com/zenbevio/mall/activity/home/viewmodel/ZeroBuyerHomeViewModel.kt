/*
 * Loads the home data once the lifecycle reaches ON_CREATE and splits it into three outputs: a
 * banner list, a flat list of title and goods rows, and tab entries pointing at the row where each
 * section starts. Sections are added in a fixed order (new, all, yscallop), and a section with no
 * goods gets neither a tab nor rows. reloadHome repeats the request in a quieter mode that shows
 * messages but no loading view or empty tip.
 */
package com.zenbevio.mall.activity.home.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import g.m.d.b.c.repository.ZeroBuyerRepository
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BannerResponse
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.home.adadpter.ZeroBuyerHomeAdapter
import com.zenbevio.mall.bean.ZeroBuyerGoodsItem
import com.zenbevio.mall.bean.ZeroBuyerHomeDataResponse
import com.zenbevio.mall.bean.ZeroBuyerItemTitle
import com.zenbevio.mall.bean.ZeroTabTitleBean

class ZeroBuyerHomeViewModel(context: Application) : BaseViewModel(context) {
    private val apiService: ZeroBuyerRepository by lazy {
        ZeroBuyerRepository()
    }

    val tabTitlesLiveData = MutableLiveData<List<ZeroTabTitleBean>>()

    private val itemsLiveData = MutableLiveData<List<MultiItemEntity>>()
    val itemsData: LiveData<List<MultiItemEntity>> = itemsLiveData

    private val bannerLiveData = MutableLiveData<List<BannerResponse>>()
    val bannerData: LiveData<List<BannerResponse>> = bannerLiveData

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        loadHome()
    }

    /**
     * 加载数据
     */
    private fun loadHome(showLoading: Boolean = false) {
        // With showLoading false (the initial load) the loading view is shown and failure shows
        // the empty tip. With true (reloadHome) only messages are shown.
        launch({
            apiService.fetchZeroBuyerHomeData()
        }, {
            if (it.code == 0 && it.data != null) {
                bindHomeData(it.data!!)
            } else {
                showOtherResult(it)
                if (!showLoading) changeLoadTip(LoadingTip.STATUS_EMPTY)
            }
        }, isShowLoadingView = !showLoading, isShowMsg = showLoading)
    }

    /**
     * 绑定数据
     */
    private fun bindHomeData(data: ZeroBuyerHomeDataResponse) {
        // The banner is published even when every section below turns out empty.
        bannerLiveData.value = data.head_banner

        val items = arrayListOf<MultiItemEntity>()
        val tabs = arrayListOf<ZeroTabTitleBean>()

        addSection(
            getString(R.string.mall_newcomer_zero_buyer),
            getString(R.string.mall_new_user_zero_buyer),
            getString(R.string.mall_new_user_zero_buyer_des),
            data.new,
            tabs,
            items
        )


        addSection(
            getString(R.string.mall_full_welfare),
            getString(R.string.mall_full_benefit_purchase),
            getString(R.string.mall_full_benefit_purchase_des),
            data.all,
            tabs,
            items
        )

        addSection(
            getString(R.string.mall_yellow_scallop_area),
            getString(R.string.mall_yellow_scallop_area_title),
            getString(R.string.mall_yellow_scallop_area_des),
            data.yscallop,
            tabs,
            items
        )

        // Tabs are published before items, so the row indexes they carry can point past the items
        // list an observer currently holds.
        tabTitlesLiveData.value = tabs
        itemsLiveData.value = items
    }

    /**
     * 添加区块数据
     */
    private fun addSection(
        tabTitle: String,
        title: String,
        subtitle: String,
        goods: List<ZeroBuyerGoodsItem>?,
        tabs: MutableList<ZeroTabTitleBean>,
        items: MutableList<MultiItemEntity>
    ) {
        if (!goods.isNullOrEmpty()) {
            // The tab index is the row count before this section's title row is added. For
            // example, if "new" has 3 goods, its tab points at 0 and the title sits at 0 with
            // goods at 1 to 3. "All" then gets a tab pointing at 4.
            tabs.add(ZeroTabTitleBean(tabTitle, items.size))
            // The title row reuses the first goods item's type, so it assumes every item in a
            // section shares one type.
            items.add(ZeroBuyerItemTitle(title, subtitle, goods[0].type, ZeroBuyerHomeAdapter.TYPE_TITLE))
            goods.forEach {
                // The row type is set on the goods objects themselves, which changes the response
                // data in place.
                it.itemType = ZeroBuyerHomeAdapter.TYPE_GOODS
            }
            items.addAll(goods)
        }
    }

    /**
     * 重新加载首页
     */
    fun reloadHome() {
        loadHome(true)
    }

    /**
     * Always starts an initial-mode load, with no check of whether data is already present.
     */
    fun loadHomeIfNeeded() {
        loadHome()
    }
}
