/*
 * Fetches the butler application info with a loading indicator when get_data is called and
 * publishes it through data. Replies with a nonzero code or no data change nothing, so observers
 * keep the previous value.
 */
package com.zenbevio.travels.activity.auth.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.butler.remote.ButlerRemoteSource
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.ButlerApplyBean

/**
 * 管家申请流程状态
 */
class ButlerApplyViewModel(context: Application) : BaseViewModel(context) {
    private val api = ButlerRemoteSource()

    private val applyData = MutableLiveData<ButlerApplyBean>()
    val data: LiveData<ButlerApplyBean> = applyData

    fun get_data() {
        launch({ api.fetchButlerApplyInfo() }, success = {
            if (it.code == 0 && it.data != null) {
                applyData.value = it.data
            }
        }, isShowLoadingProgress = true)
    }
}
