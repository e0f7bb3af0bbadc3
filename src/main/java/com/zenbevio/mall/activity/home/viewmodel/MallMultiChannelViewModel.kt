/*
 * Holds a list of channels passed in through an Intent, tracks which one is selected and loads the
 * goods for that channel's id. loadFromIntent has to run first: it stores the list, picks the
 * entry at "position", publishes its name and id, then starts the first load with the full loading
 * view. selectChannel later switches to another entry of the same stored list and reloads with
 * only a progress indicator. A missing Intent or an empty list shows the empty tip and loads
 * nothing.
 */
package com.zenbevio.mall.activity.home.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import g.m.d.b.c.repository.GoodsRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.bean.GoodsItemBean

class MallMultiChannelViewModel(context: Application) : BaseViewModel(context) {
    private val apiService = GoodsRepository()

    private var channelData: ArrayList<GoodsItemBean>? = null

    var channelId = 0
    var position = 0

    val channelName = MutableLiveData<String>()

    private val goodsLiveData = MutableLiveData<List<GoodsItemBean>>()
    val goodsData: LiveData<List<GoodsItemBean>> = goodsLiveData

    val channelDataLiveData = MutableLiveData<List<GoodsItemBean>>()

    fun loadFromIntent(intent: Intent?) {
        if (intent == null) {
            changeLoadTip(LoadingTip.STATUS_EMPTY)
            return
        }

        val data = intent.getParcelableArrayListExtra<GoodsItemBean>("data")
        position = intent.getIntExtra("position", 0)

        if (data.isNullOrEmpty()) {
            changeLoadTip(LoadingTip.STATUS_EMPTY)
            return
        }
        channelData = data
        // An out-of-range position leaves channelId and the name unchanged (0 and unset on first
        // use), but loadGoods still runs with that id.
        if (position < data.size) {
            channelName.value = data[position].name
            channelId = data[position].id
        }
        loadGoods()
    }

    /**
     * showLoading picks exactly one indicator: true shows the loading view, false shows the
     * progress indicator.
     */
    private fun loadGoods(showLoading: Boolean = true) {
        launch({
            apiService.fetchSubCategories(channelId)
        }, {
            // A non-zero code is not handled here, and a null data field shows the empty tip.
            if (it.code == 0) {
                it.data?.run {
                    goodsLiveData.value = it.data
                } ?: run {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            }
        }, isShowLoadingProgress = !showLoading, isShowLoadingView = showLoading)
    }

    fun postChannelData() {
        channelDataLiveData.value = channelData
    }

    fun selectChannel(index: Int) {
        channelData?.run {
            // An index past the end is ignored, so the current channel and its goods stay as they
            // are.
            if (size > index) {
                position = index
                val data = get(index)
                channelId = data.id
                channelName.value = data.name
                loadGoods(false)
            }
        }

    }
}
