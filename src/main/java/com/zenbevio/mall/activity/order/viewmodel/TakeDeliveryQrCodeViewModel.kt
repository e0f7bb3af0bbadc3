/*
 * Reads the "data" string extra from the launching intent and uses it to fetch a pickup QR code
 * through PickupQrCodeApi, with the base launch helper showing its loading view. A successful
 * result is published through qrCode. initFromIntent must run first because it stores qrCodeData,
 * which requestQrCode reads.
 */
package com.zenbevio.mall.activity.order.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.order.api.PickupQrCodeApi
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.bean.PickupQrCodeBean

class TakeDeliveryQrCodeViewModel(context: Application) : BaseViewModel(context) {

    private val repository = PickupQrCodeApi()

    private var qrCodeData: String = ""

    private val qrCodeMutable = MutableLiveData<PickupQrCodeBean>()
    val qrCode: LiveData<PickupQrCodeBean> = qrCodeMutable

    private fun requestQrCode() {
        launch({
            repository.getPickupQrCode(qrCodeData)
        }, {
            // Any non-zero code is ignored here, so qrCode keeps its previous value and no empty
            // status is set.
            if (it.code == 0) {
                if (it.data != null) {
                    qrCodeMutable.value = it.data
                } else {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            }
        }, isShowLoadingView = true)
    }

    fun initFromIntent(intent: Intent?) {
        // A null intent or absent extra becomes an empty string, and the request is still sent.
        qrCodeData = intent?.getStringExtra("data") ?: ""
        requestQrCode()
    }
}
