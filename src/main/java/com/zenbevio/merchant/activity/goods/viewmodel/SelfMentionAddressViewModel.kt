/*
 * Backs a screen listing the addresses of one mention id, held in a LiveData list that the UI
 * observes. readIntent stores the id and select flag, then loads; later loads, updates and deletes
 * all go through the repository inside launch. Their success callbacks edit the current list in
 * place and reassign it so observers are notified. Add and edit requests are handed to the UI as
 * Intents through startActivity.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.goods.network.AddressRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.activity.goods.ui.EditSelfMentionAddressActivity

class SelfMentionAddressViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Used by every request and Intent; stays 0 until readIntent runs.
     */
    private var mentionId = 0
    var selectMode = false
        private set

    private val repository = AddressRepository()
    private val mAddresses = MutableLiveData<List<AddressBean>>()
    val addresses: LiveData<List<AddressBean>> = mAddresses

    fun readIntent(intent: Intent?) {
        mentionId = intent?.getIntExtra("id", 0) ?: 0
        selectMode = intent?.getBooleanExtra("data", false) ?: false
        loadAddresses()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        loadAddresses()
    }

    /**
     * index must be within the current list. Nothing is sent when no list is loaded or the address
     * is already default.
     */
    fun setDefaultAddress(index: Int) {
        if (mAddresses.value == null) return
        val address = mAddresses.value!![index]
        if (address.is_default == 1) return
        val aid = address.address_id

        launch({ repository.setDefaultAddress(aid) }, { resp ->
            if (resp.code == 0) {
                // On success exactly one entry gets 1, e.g. ids [3,7] with aid 7 gives flags
                // [0,1].
                mAddresses.value!!.forEach {
                    it.is_default = if (it.address_id == aid) 1 else 0
                }
                // Assigning the same list is what notifies observers of the in-place change.
                mAddresses.value = mAddresses.value
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * Same load, but without the loading progress.
     */
    fun refreshAddresses() {
        loadAddresses(false)
    }

    fun reloadAddresses() {
        loadAddresses()
    }

    private fun loadAddresses(displayLoading: Boolean = true) {
        launch({ repository.getAddressList(mentionId) }, { resp ->
            if (resp.code == 0) {
                // A null or empty result keeps the previous list and shows the empty tip; a
                // non-zero code changes nothing.
                if (resp.data != null && resp.data!!.size > 0) {
                    mAddresses.value = resp.data
                    changeLoadTip(LoadingTip.STATUS_HIDDEN)
                } else {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            }
        }, isShowLoadingProgress = displayLoading)
    }

    fun deleteAddress(index: Int) {
        if (mAddresses.value == null) return
        val address = mAddresses.value!![index]
        launch({ repository.deleteAddress(address.address_id) }, { resp ->
            if (resp.code == 0) {
                // Matches by id, not by index, because the list may have been reloaded while the
                // request ran.
                val addressByServer = mAddresses.value!!.find { it.address_id == address.address_id }
                if (addressByServer != null) {
                    (mAddresses.value!! as MutableList).remove(addressByServer)
                    mAddresses.value = mAddresses.value
                    if (mAddresses.value!!.isEmpty()) {
                        changeLoadTip(LoadingTip.STATUS_EMPTY)
                    }
                }
            }
        }, isShowLoadingProgress = true)
    }

    fun editAddress(address: AddressBean) {
        startActivity.value = Intent().apply {
            setClass(context, EditSelfMentionAddressActivity::class.java)
            putExtra("id", mentionId)
            // Only an edit passes the address; addAddress sends the id alone.
            putExtra("data", address)
        }
    }

    fun addAddress() {
        startActivity.value = Intent().apply {
            setClass(context, EditSelfMentionAddressActivity::class.java)
            putExtra("id", mentionId)
        }
    }
}
