/*
 * Backs a screen that adds or edits an address. initFromIntent reads an existing AddressBean and
 * an id from the launching Intent, and whether that bean is null decides every later save.
 * saveAddress or commitAddress checks the four fields, then adds or updates through
 * AddressRepository in a coroutine with a loading indicator. On response code 0 it posts
 * AddressChangedEvent and sets finishActivity so the screen closes.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.TextFormat
import app.event.AddressChangedEvent
import app.goods.network.AddressRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.merchant.R
import org.greenrobot.eventbus.EventBus

/**
 * Description：编辑自提点。
 */
class EditSelfMentionAddressViewModel(context: Application) : BaseViewModel(context) {
    private val repository = AddressRepository()

    // 用于暴露给外部进行观察
    private val addressData = MutableLiveData<AddressBean>()
    val data: LiveData<AddressBean> = addressData

    /**
     * Stays 0 when the Intent lacks "id" or is null; only addAddress sends it.
     */
    private var addressId = 0

    /**
     * Must run before any save, because a null bean here makes every save an add.
     */
    fun initFromIntent(intent: Intent?) {
        addressData.value = intent?.getParcelableExtra("data")
        addressId = intent?.getIntExtra("id", 0) ?: 0
    }

    fun saveAddress(name: String, phone: String, area: String, address: String) {
        if (!validateInput(name, phone, area, address)) {
            return
        }

        // 根据addressData来判断是编辑还是新增
        if (addressData.value == null) {
            // 新增
            addAddress(name, phone, area, address)
        } else {
            // 编辑
            updateAddress(name, phone, area, address)
        }
    }

    /**
     * Takes the same steps as saveAddress.
     */
    fun commitAddress(name: String, phone: String, area: String, address: String) {
        if (!validateInput(name, phone, area, address)) {
            return
        }

        // 根据addressData来判断是编辑还是新增
        if (addressData.value == null) {
            // 新增
            addAddress(name, phone, area, address)
        } else {
            // 编辑
            updateAddress(name, phone, area, address)
        }
    }

    /**
     * The emptiness check runs first, so an empty phone shows the incomplete-input hint rather
     * than the format error.
     */
    private fun validateInput(name: String, phone: String, area: String, address: String): Boolean {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(area) || TextUtils.isEmpty(address)) {
            showToast(R.string.mer_input_incomplete_hint)
            return false
        }

        if (!TextFormat.isPhoneNumber(phone)) {
            showToast("手机号格式错误")
            return false
        }

        return true
    }

    /**
     * Any nonzero response code leaves the screen open, and no event is posted.
     */
    private fun addAddress(name: String, phone: String, area: String, address: String) {
        launch({
            repository.addAddress(addressId, name, phone, area, address)
        }, {
            if (it.code == 0) {
                EventBus.getDefault().post(AddressChangedEvent())
                finishActivity.value = true
            }
        }, isShowLoadingProgress = true)
    }

    private fun updateAddress(name: String, phone: String, area: String, address: String) {
        // Never null here, since both callers reach this only when addressData holds a value.
        val data = addressData.value!!

        // If all four fields equal the stored bean, the screen closes without a network call.
        if (data.name == name && data.phone == phone && data.area == area && data.address == address) {
            finishActivity.value = true
            return
        }

        launch({
            // Uses the bean's own address_id, not the addressId read from the Intent.
            repository.updateAddress(data.address_id, name, phone, area, address)
        }, {
            if (it.code == 0) {
                EventBus.getDefault().post(AddressChangedEvent())
                finishActivity.value = true
            }
        }, isShowLoadingProgress = true)
    }
}
