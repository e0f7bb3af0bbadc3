/*
 * Loads goods categories when the observed lifecycle reaches ON_CREATE and publishes them through
 * exposedData. The annotated callback runs only if this object is registered as a lifecycle
 * observer. Each category's sub list becomes its childNode, so a node-based adapter can expand
 * categories into subcategories.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.goods.network.GoodsRepository
import com.chad.library.adapter.base.entity.node.BaseNode
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.merchant.bean.GoodsCategoryBean

/**
 * Description：商品分类。
 */
class GoodsCategoryViewModel(context: Application) : BaseViewModel(context) {
    private val repository = GoodsRepository()

    // 用于暴露给外部进行观察
    private val categories = MutableLiveData<List<GoodsCategoryBean>>()
    val exposedData: LiveData<List<GoodsCategoryBean>> = categories

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        loadCategories()
    }

    private fun loadCategories() {
        launch({
            repository.getGoodsCategories()
        }, {
            // A nonzero code or null data leaves exposedData unchanged.
            if (it.code == 0 && it.data != null) {
                processCategories(it.data!!)
            }
        }, isShowState = true)
    }

    private fun processCategories(list: List<GoodsCategoryBean>) {
        for (category in list) {
            // The cast assigns the same list object as the children; it does not copy it.
            category.childNode = category.sub as MutableList<BaseNode>
        }

        // Published only after every category has its children set.
        categories.value = list
    }
}
