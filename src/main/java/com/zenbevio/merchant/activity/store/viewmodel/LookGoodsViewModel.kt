/*
 * Loads a store's goods page by page for the current shop type and publishes the results through
 * LiveData, along with a fragment list for that shop type. refreshGoods and loadNextPage both go
 * through fetchGoods, whose response is routed by page number: page 1 feeds goodsData and
 * refreshComplete, and later pages feed moreGoodsData and a load-more event. The page field moves
 * only after a response with code 0, so a failed next-page request is retried with the same
 * number.
 */
package com.zenbevio.merchant.activity.store.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.store.api.StoreRepository
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.utils.SingleEventLiveData
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.bean.StoreFragmentBean
import com.zenbevio.merchant.bean.StoreGoodsBean

/**
 *    desc   : 查看商品界面
 */
class LookGoodsViewModel(context: Application) : BaseViewModel(context) {
    private val repository = StoreRepository()

    /**
     * Last page accepted from the server; loadNextPage asks for page + 1, so after page 2 it
     * requests 3, and if that fails page stays at 2.
     */
    private var page = 1
    /**
     * Shop type used by loadFragments, loadNextPage and refreshGoods; set through updateShopType
     * or switchShopType.
     */
    private var shopType: Int = 0

    val goodsData: MutableLiveData<StoreGoodsBean> = MutableLiveData()

    // 下一页商品数据
    val moreGoodsData: MutableLiveData<StoreGoodsBean> = MutableLiveData()

    // 加载更多的事件
    private val loadMoreEvent = SingleEventLiveData<Int>()
    val loadMoreEventLiveData: LiveData<Int> = loadMoreEvent

    // 选中的商品
    private val _selectedGoods = MutableLiveData<StoreGoodsBean>()
    val selectedGoodsLiveData: LiveData<StoreGoodsBean> = _selectedGoods


    private val _fragments = MutableLiveData<StoreFragmentBean>()
    val fragmentsLiveData: LiveData<StoreFragmentBean> = _fragments


    private fun handleGoodsResponse(response: BaseResponse<StoreGoodsBean>, page: Int, isRefresh: Boolean) {

        if (response.data!!.list.size > 0) {
            when (page) {
                1 -> {
                    refreshComplete.value = true
                    goodsData.value = response.data
                    // During a refresh the load tip is left as it is; only a non-refresh first
                    // load hides it.
                    if (!isRefresh) {
                        changeLoadTip(LoadingTip.STATUS_HIDDEN)
                    }
                }
                else -> {
                    moreGoodsData.value = response.data
                    loadMoreEvent.value = LOAD_MORE_SUCCESS
                }
            }
        } else {
            // An empty first page clears goodsData and shows the empty tip even during a refresh;
            // an empty later page only signals LOAD_MORE_NO_DATA.
            if (page == 1) {
                //刷新处理
                refreshComplete.value = true
                goodsData.value = null
                changeLoadTip(LoadingTip.STATUS_EMPTY)
            } else {
                loadMoreEvent.value = LOAD_MORE_NO_DATA
            }
        }
    }

    companion object {
        /**
         * Values emitted on loadMoreEventLiveData to report how a next-page request ended.
         */
        const val LOAD_MORE_SUCCESS = 1
        const val LOAD_MORE_NO_DATA = 2
        const val LOAD_MORE_FAILED = 3
    }

    private fun loadFragments() {
        launch({
            repository.getStoreFragment(shopType)
        }, {
            // Only a response with code 0 publishes fragments; other codes and failures leave
            // fragmentsLiveData unchanged.
            if (it.code == 0) {
                _fragments.value = it.data
            }
        }, {

        })
    }

    fun updateShopType(shopType: Int) {
        this.shopType = shopType
    }

    /**
     * Unlike updateShopType, this can also reload the fragment list; neither method refetches
     * goods.
     */
    fun switchShopType(shopType: Int,loadData:Boolean) {
        this.shopType = shopType
        if (loadData){
            loadFragments()
        }
    }

    fun loadNextPage(categoryId: Int) {
        fetchGoods(shopType, categoryId, page + 1, 10)
    }

    fun refreshGoods(categoryId: Int) {
        page = 1
        fetchGoods(shopType, categoryId, page, 10, isRefresh = true)
    }

    fun fetchGoods(shopType: Int, categoryId: Int, page: Int, limit: Int, isShowLoadDialog: Boolean = false, isRefresh: Boolean = false) {
        launch({ repository.getStoreGoods(shopType, categoryId, page, limit) }, {
            if (it.code == 0) {
                // The field is set before the data is handled, so an empty page still counts as
                // loaded and the next loadNextPage moves past it.
                this@LookGoodsViewModel.page = page
                handleGoodsResponse(it, page, isRefresh)
            } else {
                onLoadFailed(page, isRefresh)
            }
        }, {
            onLoadFailed(page, isRefresh)
        })
    }

    /**
     * Page-1 failures report false to refreshComplete during refresh, or change the load tip
     * otherwise. Later pages emit LOAD_MORE_FAILED.
     */
    fun onLoadFailed(page: Int, isRefresh: Boolean) {
        if (page == 1) {
            if (isRefresh) {
                refreshComplete.value = false
            } else {
                changeLoadTip(LoadingTip.STATUS_ERROR)
            }
        } else {
            loadMoreEvent.value = LOAD_MORE_FAILED
        }
    }
}
