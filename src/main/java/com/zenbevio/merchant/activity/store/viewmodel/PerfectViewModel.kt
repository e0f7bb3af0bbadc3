/*
 * Holds shop details entered by the user in memory: submitShopInfo packs the eight strings into a
 * ShopInfoBean and publishes it through the read-only shopInfo LiveData, with no network call.
 */
package com.zenbevio.merchant.activity.store.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.merchant.bean.ShopInfoBean

//保存铺面信息
class PerfectViewModel(context: Application) : BaseViewModel(context) {

    private val mutableShopInfo = MutableLiveData<ShopInfoBean>()

    val shopInfo: LiveData<ShopInfoBean>
        get() = mutableShopInfo

    fun submitShopInfo(shopName: String,
                       location: String,
                       address: String,
                       service: String,
                       license: String,
                       peopleName: String,
                       peopleId: String,
                       peoplePhone: String) {
        // Assigning value must happen on the main thread, and observers receive this bean in place
        // of any earlier one.
        mutableShopInfo.value = ShopInfoBean(shopName,location,address,service, license, peopleName, peopleId, peoplePhone)
    }
}
