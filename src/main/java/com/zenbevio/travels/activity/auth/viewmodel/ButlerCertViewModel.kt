/*
 * Publishes certificate types through cardTypes and submits the butler certification form.
 * onCreate fetches the types only when this view model observes a lifecycle reaching ON_CREATE.
 * submit calls the butler API holder directly rather than the remote source, shows the server
 * message on every reply, and finishes the given activity only for code 0.
 */
package com.zenbevio.travels.activity.auth.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.travel.api.ButlerServiceHolder
import app.travel.butler.remote.ButlerRemoteSource
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.CardTypeBean

/**
 * 管家认证：证件类型与提交
 */
class ButlerCertViewModel(context: Application) : BaseViewModel(context) {
    private val api = ButlerRemoteSource()

    private val cardTypeData = MutableLiveData<List<CardTypeBean>>()
    val cardTypes: LiveData<List<CardTypeBean>> = cardTypeData

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        launch({ api.fetchCardTypes() }, success = {
            if (it.code == 0) {
                // A code 0 reply is published as returned; other codes keep the previous list.
                cardTypeData.value = it.data
            }
        })
    }

    fun submit(
        name: String, sex: Int, area: String, provinceCode: String, cityCode: String,
        areaCode: String, certificateType: Int, idNumber: String, frontUrl: String,
        reverseUrl: String, activity: Activity
    ) {
        launch({
            ButlerServiceHolder.butlerApi().applyButler(
                name, sex, area, provinceCode, cityCode, areaCode, certificateType, idNumber,
                frontUrl, reverseUrl
            )
        }, success = {
            showToast.value = it.msg
            if (it.code == 0) {
                activity.finish()
            }
        }, isShowLoadingProgress = true)
    }
}
