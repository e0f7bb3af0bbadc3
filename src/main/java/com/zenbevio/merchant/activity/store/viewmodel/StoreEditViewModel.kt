/*
 * Sends edited store details to StoreRepository through the base class's launch helper, then
 * either toasts success and signals the screen to finish, or passes the result to showOtherResult.
 */
package com.zenbevio.merchant.activity.store.viewmodel

import android.app.Application

import com.zenbevio.commonlib.base.BaseViewModel

import app.store.api.StoreRepository

class StoreEditViewModel(context: Application) : BaseViewModel(context) {
    private val repository = StoreRepository()

    fun saveStore(storeId: Int, name: String, area: String, address: String, desc: String, logo: String, pic: String) {
        launch(
            {
                repository.updateStoreInfo(storeId, name, area, address, desc, logo, pic)
            },
            {
                // A code of zero counts as success, and any other code goes to showOtherResult.
                if (it.code == 0) {
                    showToast("编辑成功")
                    finishActivity.value = true
                } else {
                    showOtherResult(it)
                }
            },
            isShowLoadingProgress = true
        )
    }
}
