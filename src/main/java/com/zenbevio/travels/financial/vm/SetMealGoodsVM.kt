/*
 * Fetches set-meal goods, home, gift and share data through the util API and publishes each result
 * to observers as LiveData. Each load method runs its request through the base class's launch
 * helper, posts the response data to its own private MutableLiveData when the code is 0, and
 * otherwise passes the response to showOtherResult. The public properties expose those holders
 * read-only.
 */
package com.zenbevio.travels.financial.vm

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.travels.bean.SetMealGiftResponse
import com.zenbevio.travels.bean.SetMealGoodsBean
import com.zenbevio.travels.bean.SetMealHomeBean

import app.travel.api.RequestParamsHelper

class SetMealGoodsVM(context: Application) : BaseViewModel(context) {

    /**
     * Created lazily, so the API object is obtained only on the first load call.
     */
    private val utilApi by lazy { RequestParamsHelper.getUtilApi() }


    private val giftData = MutableLiveData<SetMealGiftResponse>()
    val gift: LiveData<SetMealGiftResponse>
        get() = giftData


    private val homeData = MutableLiveData<SetMealHomeBean>()
    val home: LiveData<SetMealHomeBean>
        get() = homeData

    private val goodsData = MutableLiveData<SetMealGoodsBean>()
    val goods: LiveData<SetMealGoodsBean>
        get() = goodsData

    private val shareData = MutableLiveData<ShareResponseBean>()
    val share: LiveData<ShareResponseBean>
        get() = shareData


    fun loadGoods(id: Int, page: Int) {
        launch({
            // The page size is fixed at 10 for every paged request.
            utilApi.getSetMealGoods(id, page, 10)
        }) {
            if (it.code == 0) {
                // Each success replaces the previous value instead of appending to it, so
                // observers must accumulate pages themselves.
                goodsData.value = it.data
            } else {
                showOtherResult(it)
            }
        }
    }

    fun loadHome(id: Int) {
        launch({
            // Home takes no page, only the same limit of 10.
            utilApi.getSetMealHome(id, 10)
        }) {
            if (it.code == 0) {
                homeData.value = it.data
            } else {
                showOtherResult(it)
            }
        }
    }

    fun loadGift(id: Int, page: Int) {
        launch({
            utilApi.getSetMealGift(id, page, 10)
        }) {
            if (it.code == 0) {
                giftData.value = it.data
            } else {
                showOtherResult(it)
            }
        }
    }

    fun loadShare(id: Int) {
        launch({
            utilApi.getShareInfo(id)
        }) {
            // Unlike the other loads, this one also requires non-null data, so a code-0 response
            // with null data is routed to showOtherResult instead of posting null.
            if (it.code == 0 && it.data != null) {
                shareData.value = it.data
            } else {
                showOtherResult(it)
            }


        }
    }

}
