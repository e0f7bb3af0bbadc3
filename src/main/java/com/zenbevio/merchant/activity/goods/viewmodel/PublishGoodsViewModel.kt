/*
 * Loads the goods modules for one goods id, shows them on a screen, and hands the chosen module's
 * fields to the edit screen. initFromIntent must run first, because it reads the id and starts the
 * load; reload repeats the load with the same id. A non-empty response sets loadTipData to the
 * index of the first publishable module, then the list, then the point flag. An empty or null list
 * reports the empty status instead. openEditGoods reads the stored list, so it only works after a
 * load has succeeded.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.ui.EditGoodsActivity
import com.zenbevio.merchant.bean.GoodsModuleBean

import app.goods.network.GoodsRepository

class PublishGoodsViewModel(context: Application) : BaseViewModel(context) {

    private val repository = GoodsRepository()
    private var goodsId = 0
    private val goodsListLiveData = MutableLiveData<List<GoodsModuleBean>>()
    val data: LiveData<List<GoodsModuleBean>> get() = goodsListLiveData
    private val loadTipLiveData = MutableLiveData<Int>()
    val loadTipData: LiveData<Int> get() = loadTipLiveData
    /**
     * Starts false and is only ever set to true, so a later load whose modules have no positive
     * points does not reset it.
     */
    val pointTipLiveData = MutableLiveData(false)


    private fun updatePointTip(list: List<GoodsModuleBean>) {
        for (moduleBean in list) {
            if (moduleBean.point > 0) {
                pointTipLiveData.value = true
                return
            }
        }
    }

    /**
     * Gives -1 when no module has is_able equal to 1; for values [0, 0, 1] it returns 2.
     */
    private fun indexOfAbleGoods(list: List<GoodsModuleBean>): Int {
        list.forEachIndexed { index, goodsModuleBean ->
            if (goodsModuleBean.is_able == 1) {
                //1可以发布
                return index
            }
        }
        return -1
    }

    private fun loadGoods() {
        launch(
            block = {
                repository.getGoodsModules(goodsId)
            },
            success = {
                if (it.code == 0) {
                    // Reached only when code is 0; any other code leaves every LiveData unchanged.
                    if (it.data != null) {
                        if (it.data.orEmpty().isNotEmpty()) {
                            loadTipLiveData.value = indexOfAbleGoods(it.data.orEmpty())
                            goodsListLiveData.value = it.data
                            updatePointTip(it.data.orEmpty())
                        } else {
                            changeLoadTip(LoadingTip.STATUS_EMPTY)
                        }
                    } else {
                        changeLoadTip(LoadingTip.STATUS_EMPTY)
                    }
                }
            },
            isShowLoadingView = true
        )
    }

    fun initFromIntent(intent: Intent?) {

        goodsId = intent?.getIntExtra("id", 0) ?: 0
        loadGoods()
    }

    fun openEditGoods(position: Int) {
        // Out-of-range positions, including the -1 from indexOfAbleGoods, show a toast instead of
        // navigating.
        if (position < 0 || goodsListLiveData.value == null || position >= goodsListLiveData.value?.size!!) {
            showToast(R.string.mer_goods_module_empty_hint)
            return
        }
        startActivity.value = Intent().apply {
            setClass(context, EditGoodsActivity::class.java)
            putExtra("id", goodsId)
            putExtra("type", goodsListLiveData.value!![position].type)
            putExtra("title", goodsListLiveData.value!![position].title)
            putExtra("sub_data", goodsListLiveData.value!![position].profit)
        }
        // The current screen is closed right after the edit screen is requested.
        finishActivity.value = true
    }

    fun reload() {
        loadGoods()
    }

}
