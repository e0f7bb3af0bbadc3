/*
 * Loads green coin data for screens and submits withdrawals. Each public method runs one
 * ConsumeApi call through the inherited launch helper. When the response has code 0 and non-null
 * data, the method publishes that data to a private MutableLiveData that is exposed read-only. Any
 * other response goes to showOtherResult, and the LiveData keeps its previous value. Only
 * submitWithdraw acts beyond LiveData: it closes the screen and broadcasts a refresh event.
 */
package com.zenbevio.travels.financial.vm

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.commonlib.event.RefreshGreenCoinEvent
import com.zenbevio.travels.bean.CoinWithdrawBean
import com.zenbevio.travels.bean.GreenCoinBaseBean
import com.zenbevio.travels.bean.GreenCoinGoodsBean
import com.zenbevio.travels.bean.GreenCoinMyBean
import com.zenbevio.travels.bean.WithdrawalTypeBean

import app.travel.api.RequestParamsHelper
import app.travel.api.ConsumeApi

import org.greenrobot.eventbus.EventBus

class GreenCoinVm(context: Application) : BaseViewModel(context) {

    /**
     * The API is created on first use of apiService, not at construction. This field must stay
     * above apiService, because the delegate reads it when apiService is initialised in
     * declaration order.
     */
    private val apiServiceLazy: Lazy<ConsumeApi> = lazy { RequestParamsHelper.getUtilApi() }

    /**
     * Each backing field is private, so only this class can emit values, and observers get them
     * through the LiveData getters.
     */
    private val goodsData = MutableLiveData<List<GreenCoinGoodsBean>>()
    val goodsList: LiveData<List<GreenCoinGoodsBean>> get() = goodsData

    private val baseData = MutableLiveData<GreenCoinBaseBean>()
    val baseInfo: LiveData<GreenCoinBaseBean> get() = baseData

    private val myData = MutableLiveData<GreenCoinMyBean>()
    val myInfo: LiveData<GreenCoinMyBean> get() = myData

    private val withdrawalTypesData = MutableLiveData<List<WithdrawalTypeBean>>()
    val withdrawalTypesList: LiveData<List<WithdrawalTypeBean>> get() = withdrawalTypesData

    private val withdrawData = MutableLiveData<CoinWithdrawBean>()
    val withdrawInfo: LiveData<CoinWithdrawBean> get() = withdrawData

    private val shareData = MutableLiveData<ShareResponseBean>()
    val shareInfo: LiveData<ShareResponseBean> get() = shareData

    private val apiService by apiServiceLazy

    /**
     * A failed call leaves myInfo unchanged, so observers keep whatever they last received.
     */
    fun loadMyInfo() {
        launch({
            apiService.fetchMyInfo()
        }, { response ->
            if (response.code == 0 && response.data != null) {
                myData.value = response.data
            } else {
                showOtherResult(response)
            }
        })
    }

    fun loadBaseInfo() {
        launch({
            apiService.fetchBaseInfo()
        }, { response ->
            if (response.code == 0 && response.data != null) {
                baseData.value = response.data
            } else {
                showOtherResult(response)
            }
        })
    }

    /**
     * shareType is forwarded unchanged to fetchShare, and a successful result replaces shareInfo.
     */
    fun loadShare(shareType: Int) {
        launch({
            apiService.fetchShare(shareType)
        }, { response ->
            if (response.code == 0 && response.data != null) {
                shareData.value = response.data
            } else {
                showOtherResult(response)
            }
        })
    }

    fun loadWithdrawalTypes() {
        launch({
            apiService.fetchWithdrawalTypes()
        }, { response ->
            if (response.code == 0 && response.data != null) {
                withdrawalTypesData.value = response.data
            } else {
                showOtherResult(response)
            }
        })
    }

    /**
     * scallopType is passed straight to the API, and a successful result replaces withdrawInfo.
     */
    fun loadWithdrawInfo(scallopType: String) {
        launch({
            apiService.fetchWithdrawInfo(scallopType)
        }, { response ->
            if (response.code == 0 && response.data != null) {
                withdrawData.value = response.data
            } else {
                showOtherResult(response)
            }
        })
    }

    /**
     * On success this shows a toast, sets the inherited finishActivity to true, and posts
     * RefreshGreenCoinEvent on the default EventBus so other subscribers can reload. Nothing is
     * written to a LiveData field here.
     */
    fun submitWithdraw(scallopType: String, amount: Int) {
        launch({
            apiService.submitWithdraw(scallopType, amount)
        }, { response ->
            if (response.code == 0 && response.data != null) {
                showSuccessToast("提现成功")
                finishActivity.value = true
                EventBus.getDefault().post(RefreshGreenCoinEvent())
            } else {
                showOtherResult(response)
            }
        })
    }

    fun loadGoodsPage() {
        launch({
            // Only page 1 is requested, with a page size of 50, and no later pages are ever
            // fetched.
            apiService.fetchGoodsPage(1, 50)
        }, { response ->
            if (response.code == 0 && response.data != null) {
                // The list can still be null when data is not, and observers then receive null.
                goodsData.value = response.data?.list
            } else {
                showOtherResult(response)
            }
        })
    }
}
