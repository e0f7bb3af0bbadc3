/*
 * Holds the goods category list: loadCategories runs the category request through the base launch
 * helper and publishes the data to the categories LiveData for observers.
 */
package com.zenbevio.mall.activity.jd.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.jd.api.JdCategoryApi
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.mall.bean.JdGoodsCategoryBean

class JdHomeViewModel(context: Application) : BaseViewModel(context) {
    private val api = JdCategoryApi()
    val categories = MutableLiveData<List<JdGoodsCategoryBean>>()

    fun loadCategories(showLoading: Boolean, delayLoading: Boolean = false) {
        launch(
                block = { api.getCategories() },
                success = {
                    // Only publish the categories when the server reports success
                    if (it.code == 0) {
                        categories.value = it.data
                    }
                },
                showLoading = showLoading,
                isShowLoadingView = delayLoading
        )
    }
}
