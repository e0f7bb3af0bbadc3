/*
 * Loads a page of SeeDateListBean from the travel API for the given amount, unit, page and page
 * size, and exposes the latest result as read-only LiveData.
 */
package com.zenbevio.travels.resourceManager.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.tourDesManager.bean.SeeDateListBean

import app.travel.api.TravelApiProvider

class SourceOrderViewModel(context:Application) : BaseViewModel(context) {
    private val mutableDateList = MutableLiveData<SeeDateListBean>()
    val dateList: LiveData<SeeDateListBean> = mutableDateList

    suspend fun requestDateList(amount:String,unit:String,page:String,pageSize:String): BaseResponse<SeeDateListBean> {
        return TravelApiProvider.travelApi.getSeeDateList(amount,unit,page,pageSize)
    }

    fun loadDateList(amount:String,unit:String,page:String,page_size:String){
        // The four strings pass through unchecked and in the same order.
        launch({ requestDateList(amount,unit,page,page_size) },{
            // Each call replaces the whole value, so a later page overwrites the earlier one
            // rather than appending; non-zero codes publish null.
            if (it.code == 0)mutableDateList.value = it.data else mutableDateList.value = null
        },{
            mutableDateList.value = null
        })
    }
}
