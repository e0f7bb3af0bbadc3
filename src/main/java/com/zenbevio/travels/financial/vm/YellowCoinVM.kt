/*
 * Loads a yellow coin summary, one page of prize records (ten per page) and a prize result, each
 * through its own launch call, and publishes each through its own read-only LiveData. A non-zero
 * code goes to showOtherResult and leaves the current value in place. The three loaders share no
 * state, so they can be called in any order.
 */
package com.zenbevio.travels.financial.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.RequestParamsHelper
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BasePageNoBean
import com.zenbevio.travels.bean.PrizeRecordBean
import com.zenbevio.travels.bean.PrizeResultBean
import com.zenbevio.travels.bean.YellowCoinBean

class YellowCoinVM (context: Application) : BaseViewModel(context) {

    private val apiService by lazy { RequestParamsHelper.Instance.getUtilApi() }
    private val yellowCoinData = MutableLiveData<YellowCoinBean>()
    val yellowCoinLiveData: LiveData<YellowCoinBean> = yellowCoinData
    private val prizeRecordsData = MutableLiveData<BasePageNoBean<PrizeRecordBean>>()
    val prizeRecordsLiveData: LiveData<BasePageNoBean<PrizeRecordBean>> = prizeRecordsData
    private val prizeResultData = MutableLiveData<PrizeResultBean>()
    val prizeResultLiveData: LiveData<PrizeResultBean> = prizeResultData

    /**
     * pageNo is passed straight through; this class does not track pages, so the caller must. The
     * whole page object is published as returned, even when it is null.
     */
    fun loadPrizeRecords(pageNo: Int) {
        launch(
            { apiService.prizeRecords(pageNo, 10) },
            {
                if (it.code == 0) {
                    prizeRecordsData.value = it.data
                } else {
                    showOtherResult(it)
                }
            }
        )
    }

    /**
     * Unlike the other loaders, this one shows the loading progress by default.
     */
    fun loadYellowCoin(showLoading: Boolean = true) {
        launch(
            { apiService.yellowCoin() },
            {
                // Only this loader also rejects a null payload on success and sends it to
                // showOtherResult.
                if (it.code == 0 && it.data != null) {
                    yellowCoinData.value = it.data
                } else {
                    showOtherResult(it)
                }
            },
            isShowLoadingProgress = showLoading
        )
    }

    fun loadPrizeResult() {
        launch(
            { apiService.prizeResult() },
            {
                if (it.code == 0) {
                    prizeResultData.value = it.data
                } else {
                    showOtherResult(it)
                }
            }
        )
    }
}
