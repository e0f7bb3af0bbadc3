/*
 * Loads and saves refund settings for one route service through the travel API and publishes
 * results as LiveData. loadDetail and saveRefund each pass a suspend request method to the
 * inherited launch helper. Only a response whose code is 0 writes its data into the matching
 * LiveData, and any other code leaves the previous value in place. The request methods return the
 * raw BaseResponse, so they can also be called directly from other coroutines.
 */
package com.zenbevio.travels.resourceManager.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.LLvGlDetailBean

import app.travel.api.TravelApiProvider

/**
 * Description: 退款设置
 */
class PushDetailBaseViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Set only when the save response's code is 0, so observers can treat any emitted value as a
     * successful save.
     */
    private val mutableSaveResult = MutableLiveData<Any>()
    val saveResult: LiveData<Any> = mutableSaveResult

    /**
     * Holds the last detail that loaded successfully; a failed load keeps the old value rather
     * than clearing it.
     */
    private val mutableDetail = MutableLiveData<LLvGlDetailBean>()

    val detail: LiveData<LLvGlDetailBean> = mutableDetail


    /**
     * 请求详情
     */
    suspend fun requestDetail(routeServiceId: String): BaseResponse<LLvGlDetailBean> {
        return TravelApiProvider.travelApi.getPushDetail( routeServiceId)
    }
    suspend fun requestSaveRefund(routeServiceId: String,
                                  oneRefundScale: String,
                                  secondRefundScale: String,
                                  threeRefundScale: String,
                                  fourthRefundScale: String,
                                  expenseDescription: String,
                                  precautions: String): BaseResponse<Any> {
        // The four refund scales are passed as strings in order, one to four, with no parsing or
        // range check here.
        return TravelApiProvider.travelApi.saveRefundSetting( routeServiceId,oneRefundScale,secondRefundScale,threeRefundScale,
        fourthRefundScale,expenseDescription,precautions)
    }
    // 保存退款设置
    fun saveRefund(routeServiceId: String,
                   oneRefundScale: String,
                   secondRefundScale: String,
                   threeRefundScale: String,
                   fourthRefundScale: String,
                   expenseDescription: String,
                   precautions: String
    ) {
        launch({
            requestSaveRefund( routeServiceId,oneRefundScale,secondRefundScale,threeRefundScale,
            fourthRefundScale,expenseDescription,precautions)
        }, {
            if (it.code == 0) {
                mutableSaveResult.value = it.data
            }
        })
    }
    // 加载详情
    fun loadDetail(routeServiceId: String) {
        launch({
            requestDetail( routeServiceId)
        }, {
            if (it.code == 0) {
                mutableDetail.value = it.data
            }
        }, {

        })
    }

}
