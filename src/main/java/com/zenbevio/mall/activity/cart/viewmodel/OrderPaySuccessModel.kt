/*
 * Reads the order number, payment flag and order type from the launching intent and, when the flag
 * is false, requests gold dialog data for that order through OrderRepository. A successful
 * response with data is published through goldDialog; any other result goes to showOtherResult.
 */
package com.zenbevio.mall.activity.cart.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.mall.bean.GoldDialogBean

import g.m.d.b.a.order.OrderRepository

class OrderPaySuccessModel(context: Application) : BaseViewModel(context) {
    var orderNo: String? = null
    var payType: Boolean = false
    var orderType = 0
    private val repository = OrderRepository()
    private val goldDialogData = MutableLiveData<GoldDialogBean>()
    val goldDialog: LiveData<GoldDialogBean>
        get() = goldDialogData

    fun readIntent(intent: Intent?) {
        orderNo = intent?.getStringExtra("data")
        payType = intent?.getBooleanExtra("pay_type", false) ?: false
        // Defaults differ: a missing extra gives -1, while a null intent gives 0.
        orderType = intent?.getIntExtra("order_type", -1) ?: 0
        if (!payType) {
            loadGoldDialog();
        }
    }

    private fun loadGoldDialog() {
        launch({
            repository.getGoldDialog(orderNo!!)
        }, {
            if (it.code == 0 && it.data != null) {
                goldDialogData.value = it.data
            } else {
                showOtherResult(it)
            }
        })
    }
}
