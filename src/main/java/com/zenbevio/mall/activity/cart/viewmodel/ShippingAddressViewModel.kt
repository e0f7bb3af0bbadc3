/*
 * Keeps a user's shipping addresses as LiveData, in step with the server. Loading fetches the list
 * for Common.getInstance().id when the lifecycle reaches ON_CREATE, and again on refresh or
 * reloadAddresses. setDefaultAddress and deleteAddress pick an entry by position and call the
 * repository through BaseViewModel's launch. When the reply code is 0, they change the cached list
 * in place and reassign it so observers are notified.
 */
package com.zenbevio.mall.activity.cart.viewmodel

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.UpdateAdsEvent
import com.zenbevio.commonlib.views.LoadingTip

import g.m.d.b.a.order.AddressRepository

import org.greenrobot.eventbus.EventBus

class ShippingAddressViewModel(context: Application) : BaseViewModel(context) {

    private val addressApi = AddressRepository()
    private val mutableAddressList = MutableLiveData<List<AddressBean>>()

    val addressList: LiveData<List<AddressBean>>
        get() = mutableAddressList

    /**
     * Every caller here uses the default, so each load shows the loading indicator.
     */
    private fun loadAddresses(showLoading: Boolean = true) {
        launch(
            block = { addressApi.getAddressList(Common.getInstance().id) },
            success = {
                if (it.code == 0) {
                    val addresses = it.data
                    if (addresses != null) {
                        // An empty or null list leaves the old value unchanged and calls
                        // changeLoadTip(STATUS_EMPTY) instead of emitting; a list hides the tip.
                        if (addresses.size > 0) {
                            mutableAddressList.value = addresses
                            changeLoadTip(LoadingTip.STATUS_HIDDEN)
                        } else {
                            changeLoadTip(LoadingTip.STATUS_EMPTY)
                        }
                    } else {
                        changeLoadTip(LoadingTip.STATUS_EMPTY)
                    }
                }



            },
            showLoading = showLoading)
    }

    /**
     * 设置默认地址
     */
    fun setDefaultAddress(pos: Int) {
        if (mutableAddressList.value == null) return
        // pos must be a valid index into the current list, or the lookup throws.
        val addressBean = mutableAddressList.value!![pos]
        // An entry that is already the default returns without a network call.
        if (addressBean.is_default == 1) return

        // The id is captured now because the callback matches entries by id, not by position.
        val addressId = addressBean.address_id
        launch(
            block = { addressApi.setDefaultAddress(addressId) },
            success = {
                if (it.code == 0) {
                    // Exactly one entry ends with is_default 1. For example, ids [5, 7, 9] with 7
                    // chosen become [0, 1, 0].
                    mutableAddressList.value!!.forEach {
                        it.is_default = if (it.address_id == addressId) 1 else 0
                    }
                    // Assigning the same instance again still dispatches, so observers redraw the
                    // changed flags.
                    mutableAddressList.value = mutableAddressList.value
                }
            },
            showLoading = true
        )
    }

    /**
     * 删除收货地址
     */
    fun deleteAddress(pos: Int) {
        if (mutableAddressList.value == null) {
            return
        }
        val addressBean = mutableAddressList.value!![pos]
        val addressId = addressBean.address_id
        launch(
            block = { addressApi.deleteAddress(addressId) },
            success = {
                if (it.code == 0) {
                    // 通知其他界面收货地址已更新
                    EventBus.getDefault().post(UpdateAdsEvent(addressId, null))
                    // The entry is found again by id, because a reload may have replaced the list
                    // since the call started.
                    val beanToRemove = mutableAddressList.value!!.find { it.address_id == addressId }
                    if (beanToRemove != null) {
                        (mutableAddressList.value!! as MutableList<AddressBean>).remove(beanToRemove)
                        mutableAddressList.value = mutableAddressList.value

                        // Only an emptied list changes the tip; otherwise the tip is left as it
                        // was.
                        if (mutableAddressList.value!!.size == 0) {
                            // 显示空白界面
                            changeLoadTip(LoadingTip.STATUS_EMPTY)
                        }
                    }

                }
            },
            showLoading = true
        )
    }

    fun refresh() {
        loadAddresses()
    }


    /**
     * Runs only if this view model is registered as a lifecycle observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        loadAddresses()
    }

    /**
     * Same as refresh: a full reload with the loading indicator.
     */
    fun reloadAddresses() {
        loadAddresses()
    }


}
