/*
 * Fetches a SeeHzBean from the travel API and publishes it through read-only LiveData, with
 * loadBean running requestBean through launch.
 */
package com.zenbevio.travels.resourceManager.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.SeeHzBean

import app.travel.api.TravelApiProvider

class SeeHzBaseViewModel(context: Application) : BaseViewModel(context) {

    private val mutableBean = MutableLiveData<SeeHzBean>()
    val bean: LiveData<SeeHzBean> = mutableBean

    suspend fun requestBean(): BaseResponse<SeeHzBean> {
        return TravelApiProvider.travelApi.getSeeHzInfo()
    }

    fun loadBean() {
        launch({ requestBean() }, {
            // Code 0 publishes data; any other code sets null, as the third block does, so
            // observers see null for every unusable reply.
            if (it.code == 0) mutableBean.value = it.data else mutableBean.value = null
        }, {
            mutableBean.value = null
        })
    }
}
