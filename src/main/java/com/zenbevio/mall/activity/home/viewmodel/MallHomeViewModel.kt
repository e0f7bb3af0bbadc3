/*
 * Drives the mall home screen: on create it shows a loading tip and asks the repository for the
 * banner head, then requests the full home data. buildItems turns that response into header data
 * plus an ordered list of goods sections, and the list is published through data. loadState
 * carries numeric outcomes: 1 once the home list is built, 2 after categories load with code 0, 3
 * when the category request fails. Categories are loaded separately, only when loadCategories is
 * called.
 */
package com.zenbevio.mall.activity.home.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.home.adadpter.MallHomeAdapter
import com.zenbevio.mall.bean.CategoryBean
import com.zenbevio.mall.bean.MallHomeBean
import com.zenbevio.mall.bean.MallHomeGoodsItem
import com.zenbevio.mall.bean.MallHomeHeadDataBean
import g.m.d.b.c.repository.MallHomeRepository
import kotlinx.coroutines.launch

class MallHomeViewModel(context: Application) : BaseViewModel(context) {

    private val repository = MallHomeRepository()

    private val headDataMutable: MutableLiveData<MallHomeHeadDataBean?> = MutableLiveData()
    val headDataLive: LiveData<MallHomeHeadDataBean?> = headDataMutable

    private val dataMutable: MutableLiveData<List<MultiItemEntity>?> = MutableLiveData()
    val data: LiveData<List<MultiItemEntity>?> = dataMutable

    /**
     * 所有分类数据
     */
    private val categoryMutable: MutableLiveData<CategoryBean> = MutableLiveData()
    val categoryLive: LiveData<CategoryBean> = categoryMutable

    val loadState: MutableLiveData<Int> = MutableLiveData()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        changeLoadTip(LoadingTip.STATUS_LOADING)
        // With head data on hand the tip is hidden and the home request runs with showError false;
        // with none, it passes true so a failed request can surface in the state view.
        viewModelScope.launch {
            val headData = repository.fetchHomeBanner()
            if (headData != null) {
                headDataMutable.value = headData
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
                requestHome(false)
            } else {
                requestHome(true)
            }
        }
    }

    fun loadCategories() {
        // The first block runs the request, the second handles its response, and the last also
        // sets state 3, the same as a non-zero code.
        launch({
            repository.fetchCategoryTitles()
        }, {
            if (it.code == 0) {
                if (it.data != null) {
                    // A code of 0 with null data still sets state 2 but leaves categoryLive
                    // unchanged.
                    categoryMutable.value = CategoryBean(false, it.data!!.toMutableList())
                }
                loadState.value = 2
            } else {
                loadState.value = 3
            }
        }, {
            loadState.value = 3
        })
    }

    fun refreshHome() {
        // Refreshing shows a loading progress but passes showError false.
        requestHome(false, true)
    }


    private fun requestHome(showError: Boolean, showLoading: Boolean = false) {
        launch({
            repository.fetchHomeData()
        }, {
            // A non-zero code leaves the current list untouched; code 0 with a null bean posts
            // null.
            if (it.code == 0) {
                val listData = buildItems(it.data)
                dataMutable.value = listData
            }
        }, isShowState = showError, isShowLoadingProgress = showLoading)
    }

    private fun buildItems(bean: MallHomeBean?): List<MultiItemEntity>? {
        if (bean != null) {
            val items = arrayListOf<MultiItemEntity>()
            // Either a banner or a category alone is enough to rebuild the head; it is stored
            // through cacheHomeBanner and reposted, so it replaces whatever fetchHomeBanner
            // supplied.
            if (bean.banner != null || bean.category != null) {
                val headBean = MallHomeHeadDataBean(bean.banner, bean.category)
                repository.cacheHomeBanner(headBean)
                headDataMutable.value = headBean
            }

            // Sections are added in this order, each only when its list is non-null: zero sale,
            // JD, cycle, own sale, hehe, street.
            if (bean.zero_sale != null) {
                val zeroGoods =
                    MallHomeGoodsItem(bean.zero_sale, "0元购", 5, MallHomeAdapter.TYPE_ZERO_BUY)
                items.add(zeroGoods)
            }

            if (bean.jd_sale != null) {
                // This changes the JD goods objects themselves, setting each one's type to -1
                // before the section wraps them.
                bean.jd_sale.forEach {
                    it.type = -1
                }
                val goods = MallHomeGoodsItem(
                    bean.jd_sale, "京东好货", -1, MallHomeAdapter.TYPE_DOUBLE_SORT,
                    R.drawable.mall_icon_jd_logo, R.drawable.shape_32_f3d0c6_stroke_rounded_bg, 1
                )
                items.add(goods)
            }

            if (bean.consume_loop != null) {
                val buyEnsureGoods =
                    MallHomeGoodsItem(bean.consume_loop, getString(R.string.mall_cycle_goods), 12, MallHomeAdapter.TYPE_SINGLE_SORT_CYCLE)
                items.add(buyEnsureGoods)
            }

            //自营
            if (bean.own_sale != null) {
                val goods =
                    MallHomeGoodsItem(bean.own_sale, getString(R.string.mall_own_sale_title), 2, MallHomeAdapter.TYPE_SINGLE_SORT)
                items.add(goods)
            }

            if (bean.hehe_equip != null) {
                val goods =
                    MallHomeGoodsItem(
                        bean.hehe_equip, getString(R.string.mall_hehe_goods), 4, MallHomeAdapter.TYPE_DOUBLE_SORT,
                        R.drawable.mall_icon_hehe_logo, R.drawable.shape_32_f3e4cc_e1c4aa_rounded_bg
                    )
                items.add(goods)
            }

            if (bean.street != null) {
                val goods =
                    MallHomeGoodsItem(
                        bean.street, getString(R.string.mall_street_goods), 3, MallHomeAdapter.TYPE_SINGLE_SORT
                    )
                items.add(goods)
            }

            // The type 5 item is always appended, so any non-null bean gives a list with at least
            // one element.
            items.add(MallHomeEmptyItem())
            loadState.value = 1
            return items
        } else {
            // With a null bean, the loading tip is shown only when no head data exists, so an
            // already shown header stays visible.
            if (headDataMutable.value == null) {
                changeLoadTip(LoadingTip.STATUS_LOADING)
            }
            return null
        }
    }
}
