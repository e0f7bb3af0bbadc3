/*
 * Loads one channel's category list and title for a screen started by an Intent. initFromIntent
 * sets position first, because both the title and the choice of repository call depend on it. The
 * category request then runs through launch with the loading view shown. Success publishes the
 * data to goodsListLiveData, and any non-zero code shows the error tip instead.
 */
package com.zenbevio.mall.activity.home.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import g.m.d.b.c.repository.GoodsRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.GoodsItemBean

class MallChannelViewModel(context: Application) : BaseViewModel(context) {
    private val titleLiveData = MutableLiveData<String>()
    private val goodsListLiveData = MutableLiveData<List<GoodsItemBean>>()
    private val repository = GoodsRepository()
    /**
     * Null until initFromIntent runs, and it stays null if that call gets a null intent.
     */
    private var position: Int? = null

    fun getGoodsList(): MutableLiveData<List<GoodsItemBean>> {
        return goodsListLiveData
    }

    fun getTitle(): MutableLiveData<String> {
        return titleLiveData
    }

    fun getPosition(): Int? {
        return position
    }

    private fun loadGoods() {
        launch({
            // Only position 3 uses the street categories; null and every other value fetch the own-sale ones.
            if (position != 3) {
                repository.fetchOwnSaleCategories()
            } else {
                repository.fetchStreetCategories()
            }
        }, { result ->
            if (result.code == 0) {
                goodsListLiveData.value = result.data
            } else {
                changeLoadTip(LoadingTip.STATUS_ERROR)
            }
        }, isShowLoadingView = true)
    }

    fun initFromIntent(intent: Intent?) {
        // A missing extra gives 2, while a null intent gives null rather than 2.
        position = intent?.getIntExtra("position", 2)
        // Only position 3 shows the street title; 2, null and anything else show the own-sale
        // title.
        titleLiveData.value = getString(if (position == 3) R.string.mall_street_title else R.string.mall_own_sale_title)
        loadGoods()
    }
}
