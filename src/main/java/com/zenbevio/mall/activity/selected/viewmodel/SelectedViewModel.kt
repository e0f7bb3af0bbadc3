/*
 * Fetches the selected-goods header and goods pages through SelectedApi and exposes them as
 * read-only LiveData backed by private mutable holders. Each loader runs its request through the
 * base launch helper and publishes data only when the response code is 0, so a non-zero code
 * leaves the last published value unchanged. loadGoods and loadGoodsByFilter write to the same
 * goods LiveData, so observers see whichever successful response arrived last.
 */
package com.zenbevio.mall.activity.selected.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.selected.api.SelectedApi
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.CommonGoodsInfoBean
import com.zenbevio.mall.bean.SelectedHeadDataBean

class SelectedViewModel(
    context: Application
) : BaseViewModel(context) {

    private val repository = SelectedApi()

    private val mutableHeadData = MutableLiveData<SelectedHeadDataBean>()
    val headData: LiveData<SelectedHeadDataBean> get() = mutableHeadData

    private val mutableGoodsPage = MutableLiveData<BasePageBean<CommonGoodsInfoBean>>()
    val goodsPage: LiveData<BasePageBean<CommonGoodsInfoBean>> get() = mutableGoodsPage

    /**
     * Takes a String type and a non-null category, unlike loadGoodsByFilter, which takes an Int
     * type and a nullable order and sort.
     */
    fun loadGoods(type: String, category_id: String, pageIndex: Int) {
        launch(
            block = { repository.getSelectedGoods(type, category_id, pageIndex) },
            success = { response ->
                if (response.code == 0) {
                    mutableGoodsPage.value = response.data
                }
            }
        )
    }

    fun loadGoodsByFilter(selectedType: Int, order: String?, sort: String?, pageIndex: Int) {
        launch(
            block = { repository.getSelectedGoodsByFilter(selectedType, order, sort, pageIndex) },
            success = { response ->
                if (response.code == 0) {
                    mutableGoodsPage.value = response.data
                }
            }
        )
    }

    /**
     * showStateLayout is passed on as isShowLoadingView and defaults to true, so a caller passes
     * false to reload the header without the loading view.
     */
    fun loadHead(showStateLayout: Boolean = true) {
        launch(
            block = { repository.getSelectedHead() },
            success = { response ->
                if (response.code == 0) {
                    mutableHeadData.value = response.data
                }
            },
            isShowLoadingView = showStateLayout,
        )
    }
}
