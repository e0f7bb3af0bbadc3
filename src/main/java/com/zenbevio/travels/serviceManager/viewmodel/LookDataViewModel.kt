/*
 * Loads a page of view data from the travel API and publishes it to observers through LiveData
 * while setting the loading-tip state. fetchLookData runs requestLookData inside the base class's
 * launch without a loading dialog, then handles the response on success or error.
 */
package com.zenbevio.travels.serviceManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.serviceManager.bean.LookDataBean

/**
 * 描述：查看数据vm
 */
class LookDataViewModel (context: Application) : BaseViewModel(context) {
    /**
     * Only this class writes here; a null value tells observers the request failed.
     */
    private val mutableData = MutableLiveData<LookDataBean>()
    val liveData :LiveData<LookDataBean> = mutableData

    fun fetchLookData(amount: String, unit: String, page: Int, limit: Int) {
        launch(
            block = {
                requestLookData(amount, unit, page, limit)
            },
            error = {
                mutableData.value = null
            },
            success = {
                if (it.code == 0 && it.data != null) {
                    // 1: no data, 3: content loaded
                    if (it.data?.list.isNullOrEmpty()) {
                        // A null list counts as empty, so it shows the empty tip rather than an
                        // error.
                        changeLoadTip(LoadingTip.STATUS_EMPTY)
                    }else{
                        changeLoadTip(LoadingTip.STATUS_HIDDEN)
                    }
                    // The data is published even when its list is empty.
                    mutableData.value = it.data
                } else {
                    // Reached when the code is nonzero or data is null.
                    mutableData.value = null
                    changeLoadTip(LoadingTip.STATUS_ERROR)
                }
            },
            showLoading = false
        )
    }

    suspend fun requestLookData(
        amount: String, unit: String, page: Int, limit: Int
    ): BaseResponse<LookDataBean> {
        // The arguments are passed to getLookData unchanged.
        return TravelApiProvider.getTravelApi()
            .getLookData(amount, unit, page, limit)
    }


}
