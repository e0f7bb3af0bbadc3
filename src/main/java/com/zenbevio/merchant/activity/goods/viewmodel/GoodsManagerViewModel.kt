/*
 * Drives a paged list of goods for one sale-area id. init reads that id from the saved Bundle and
 * starts a refresh, and fetchPage then loads 20 rows per page for that id. A click sends multi-SKU
 * items to multiSkuItem for the view to observe, and opens the zero-buy page with request code 0
 * for all other items. onParticipateResult handles what that page returns. updateStock takes a
 * goods item off the shelf, and on success publishes its id and row position and posts a list
 * event.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.event.ManagerGoodsListEvent
import app.event.ZeroBuyerParticipatedEvent
import app.goods.network.GoodsRepository
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.merchant.activity.goods.ui.ParticipateZeroBuyerActivity
import com.zenbevio.merchant.bean.GoodsManagerListBean
import org.greenrobot.eventbus.EventBus

class GoodsManagerViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {

    // 卖场商品id
    private var goodsId: Int = 0

    val pendingOffShelf =
        MutableLiveData<Pair<Int, Int>>()

    val multiSkuItem = MutableLiveData<GoodsManagerListBean?>()

    fun init(savedState: Bundle?) {
        // A null Bundle or a missing key leaves goodsId at 0. It is set before refresh() because
        // fetchPage reads it.
        goodsId = savedState?.getInt("id", 0) ?: 0
        refresh()
    }

    /**
     * 参与零元购-回调
     */
    fun onParticipateResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            // Request code 0 is the code openZeroBuyerPage uses. A cancelled result or a null
            // Intent falls through and is ignored.
            if (requestCode == 0) {
                // "type" carries the availableNow flag set by
                // ParticipateZeroBuyerViewModel.participate. True reloads this list quietly, and
                // false or missing posts ZeroBuyerParticipatedEvent instead.
                val type = data.getBooleanExtra("type", false)
                if (type) {
                    refreshSilently()
                } else {
                    EventBus.getDefault().post(ZeroBuyerParticipatedEvent())
                }
            }
        }
    }

    fun setPendingOffShelf(id: Int, position: Int) {
        // Only stores the id and position for observers and makes no request.
        pendingOffShelf.value = Pair(id, position)
    }

    /**
     * 处理商品点击事件:单sku商品则去参与零元活动，多sku商品则打开多sku列表
     */
    fun onGoodsClicked(item: GoodsManagerListBean) {
        // Only a value of exactly 1 takes the multi-SKU path.
        if (item.is_multi_sku == 1) {
            multiSkuItem.value = item
        } else {
            openZeroBuyerPage(item)
        }
    }

    private val api = GoodsRepository()

    /** 卖场商品上下架状态改变刷新 */
    private val stockUpdate = MutableLiveData<Pair<Int, Int>>()
    val stockUpdateLive: LiveData<Pair<Int, Int>> = stockUpdate

    /**
     * 切换卖场商品状态
     */
    fun updateStock(id: Int, position: Int) {
        launch(
            {
                api.offShelfGoods(id)
            },
            {
                // On code 0 the id and position reach stockUpdateLive so the view can update that
                // row. Any other code is handed to showOtherResult.
                if (it.code == 0) {
                    stockUpdate.value = Pair(id, position)
                    EventBus.getDefault().post(
                        ManagerGoodsListEvent(
                            mutableListOf(0, 2)
                        )
                    )
                } else {
                    showOtherResult(it)
                }
            },
            isShowLoadingProgress = true
        )
    }

    fun openZeroBuyerPage(item: GoodsManagerListBean) {
        // The request code 0 must match the check in onParticipateResult. The whole bean goes out
        // as the "data" extra, which ParticipateZeroBuyerViewModel.readIntentData reads back.
        startActivityForResult.value = Pair(0, Intent().apply {
            setClass(context, ParticipateZeroBuyerActivity::class.java)
            putExtra("data", item)
        })
    }

    override suspend fun fetchPage(page: Int, size: Int): BaseResponse<*> {
        return api.getOnSaleGoodsPage(goodsId, page, size)
    }

    override fun getPageSize(): Int =
        20
}
