/*
 * Holds an address read from the launching intent, checks the entered fields, then adds a new
 * address or saves changes to the existing one through AddressRepository. A null address means
 * add; otherwise it is an update, so loadAddressFromIntent should run before saveAddress. On
 * success, change events go out on EventBus and finishActivity is set; other results go to
 * showOtherResult.
 */
package com.zenbevio.mall.activity.cart.viewmodel

import android.app.Application
import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.UpdateAdsEvent
import com.zenbevio.mall.R

import app.event.AddressChangedEvent
import app.util.PhoneUtils
import g.m.d.b.a.order.AddressRepository

import org.greenrobot.eventbus.EventBus

class EditAddressViewModel(context: Application) : BaseViewModel(context) {

    private val repository = AddressRepository()

    /**
     * Holds the address being edited; null means a new address is being created, which is how
     * saveAddress chooses between add and update.
     */
    private val mutableData = MutableLiveData<AddressBean>()
    val data: LiveData<AddressBean>
        get() = mutableData;

    /*解析intent*/
    fun loadAddressFromIntent(intent: Intent?) {
        // A null intent or a missing "data" extra leaves the value null, so a later save adds
        // rather than updates.
        mutableData.value = intent?.getParcelableExtra<AddressBean>("data")
    }

    /*保存地址*/
    fun saveAddress(name: String, phone: String, area: String, address: String, provinceCode: String, cityCode: String, areaCode: String) {
        if (!validateInput(name, phone, area, address)) {
            return;
        }

        if (mutableData.value == null) {
            addAddress(name, phone, area, address, provinceCode, cityCode, areaCode)
        } else {
            updateAddress(name, phone, area, address, provinceCode, cityCode, areaCode)
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows; with an empty
     * name and a bad phone, only the consignee message appears.
     */
    private fun validateInput(name: String, phone: String, area: String, address: String): Boolean {
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.mall_address_consignee_empty)
            return false
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写正确格式的手机号码")
            return false
        }
        if (!PhoneUtils.isPhone(phone)) {
            showToast("请填写正确格式的手机号码")
            return false
        }
        if (TextUtils.isEmpty(area)) {
            showToast(R.string.mall_address_area_empty)
            return false
        }
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.mall_address_detail_empty)
            return false
        }
        return true
    }

    private fun updateAddress(name: String, phone: String, area: String, address: String, province_id: String, city_id: String, district_id: String) {
        // Non-null here because saveAddress only takes this path when the value is set.
        val address_source = mutableData.value!!
        // Only these four text fields are compared, not the region codes; when all four match the
        // stored bean, the screen closes without any request.
        if (address_source.name != name
                || address_source.phone != phone
                || address_source.area != area
                || address_source.address != address) {
            launch({
                repository.saveAddress(address_source.address_id,
                        name, phone, area, address, province_id, city_id, district_id)
            }, {
                //通知更新
                if (it.code == 0) {
                    // The update event carries the stored address id with a new bean built from
                    // the submitted values rather than from the stored one.
                    EventBus.getDefault()
                            .post(UpdateAdsEvent(address_source.address_id,
                                    AddressBean(address, address_source.address_id, area, 0,
                                            name, phone, province_id, city_id, district_id, 0)))
                    EventBus.getDefault().post(AddressChangedEvent())
                    finishActivity.value = true
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
        } else {
            finishActivity.value = true
        }
    }

    private fun addAddress(name: String, phone: String, area: String, address: String, province_id: String, city_id: String, district_id: String) {
        launch({
            // The new address is tied to the id held by the Common singleton; unlike an update,
            // success posts only the general change event.
            repository.addAddress(Common.getInstance().id,
                    name, phone, area, address, province_id, city_id, district_id)
        }, {
            if (it.code == 0) {
                EventBus.getDefault().post(AddressChangedEvent())
                finishActivity.value = true
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }
}
