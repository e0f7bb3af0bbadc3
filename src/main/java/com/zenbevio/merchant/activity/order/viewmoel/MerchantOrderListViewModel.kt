/*
 * Shows a merchant's paged order list for one tab and turns each server order into a head row, its
 * product rows and a footer row. The base load-more class calls fetchPage with the current
 * position and keyword, then passes the result through appendData or replaceData, which flatten it
 * with buildOrderItems. Footer clicks become LiveData events or Intents to the logistics screen.
 * Close, delete, cancel and delay requests post an OrderTypeEvent on success. loadArguments sets
 * orderId and position before the first refresh.
 */
package com.zenbevio.merchant.activity.order.viewmoel

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.event.OrderTypeEvent
import app.order.api.request.OrderApi
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.merchant.activity.order.ui.CommitLogisticsInfoActivity
import com.zenbevio.merchant.bean.MerchantOrderListBean
import com.zenbevio.merchant.bean.OrderFooter
import com.zenbevio.merchant.bean.OrderHead
import com.zenbevio.merchant.bean.Product
import org.greenrobot.eventbus.EventBus

class MerchantOrderListViewModel(context: Application) : BaseLoadMoreViewModel<MultiItemEntity>(context) {

    /**
     * Taken from the "id" bundle argument and sent with every tab's request except the fallback
     * branch, which uses the id from Common instead.
     */
    private var orderId: Int = 0
    /**
     * Selects the endpoint in fetchPage and the event kind in onOrderSelected; a change only takes
     * effect on the next load.
     */
    var position: Int = 0
    /**
     * Only sent on tab 0; null means no keyword filter.
     */
    private var keyword: String? = null
    private val repository = OrderApi()

    /**
     * Used when the tab is not 0; orderNoTypeEvent carries the order number together with a type.
     */
    private val orderNoEvent = MutableLiveData<String>()
    val orderNoLiveData: LiveData<String> = orderNoEvent
    private val orderNoTypeEvent = MutableLiveData<Pair<String, Int>>()
    val orderNoTypeLiveData: LiveData<Pair<String, Int>> = orderNoTypeEvent

    val detailOrderNoEvent = MutableLiveData<String>()

    val payOrderNoEvent = MutableLiveData<String>()

    val completeOrderNoEvent = MutableLiveData<String>()

    /**
     * Each page asks for 15 entries; buildOrderItems expands every order into several rows, so
     * more rows than that are shown per page.
     */
    override fun getPageSize(): Int {
        return 15
    }

    /**
     * An order with two products becomes four rows: head (itemType 1), two products (itemType 2),
     * then footer (itemType 3). Entries that are not MerchantOrderListBean add no rows.
     */
    private fun buildOrderItems(list: List<MultiItemEntity>): MutableList<MultiItemEntity> {
        val dataList = mutableListOf<MultiItemEntity>()

        list.forEach {
            when (it) {
                is MerchantOrderListBean -> {
                    dataList.add(
                            OrderHead(
                                    order_no = it.order_no,
                                    status = it.status,
                                    express_way = it.express_way,
                                    itemType = 1
                            )
                    )
                    // Products are changed in place so each product row carries its order's
                    // number, status and type without looking up its head.
                    it.products.forEach { product ->
                        product.order_no = it.order_no
                        product.status = it.status
                        product.order_type = it.order_type
                        product.itemType = 2
                        dataList.add(product)
                    }
                    dataList.add(
                            OrderFooter(
                                    order_no = it.order_no,
                                    sum_money = it.total,
                                    products_count = it.products_count,
                                    status = it.status,
                                    express_way = it.express_way,
                                    itemType = 3,
                                    back_no = it.back_no,
                                    order_type = it.order_type
                            )
                    )
                }

                else -> {
                }
            }
        }
        return dataList
    }

    override suspend fun fetchPage(
        pageIndex: Int,
        pageSize: Int
    ): BaseResponse<*> {
        // Tabs 0 to 4 map to keyword search, completed, shipped, refund and pending lists; any
        // other position falls back to an unfiltered keyword search.
        return when (position) {
            0 -> repository.listOrdersByKeyword(
                    orderId,
                    pageIndex,
                    pageSize,
                    keyword
            )

            1 -> repository.listCompletedOrders(orderId, pageIndex, pageSize)
            2 -> repository.listShippedOrders(orderId, pageIndex, pageSize)
            3 -> repository.listRefundOrders(orderId, pageIndex, pageSize)
            4 -> repository.listPendingOrders(orderId, pageIndex, pageSize)
            else -> repository.listOrdersByKeyword(
                    Common.getInstance().id,
                    pageIndex,
                    pageSize,
                    null
            )
        }
    }


    fun loadArguments(bundle: Bundle?) {
        // A null bundle leaves orderId and position at 0, so the keyword tab is loaded.
        orderId = bundle?.getInt("id", 0) ?: 0
        position = bundle?.getInt("position") ?: 0
        refresh()
    }

    override fun appendData(data: MutableList<MultiItemEntity>) {
        super.appendData(buildOrderItems(data))
    }

    override fun replaceData(list: MutableList<MultiItemEntity>?) {
        // A null list goes to the base class unchanged, since there is nothing to flatten.
        if (list == null) {
            super.replaceData(list)
            return
        }
        super.replaceData(buildOrderItems(list))
    }

    fun onFooterClick(multiItemEntity: MultiItemEntity) {
        // Throws ClassCastException if the row is not an OrderFooter.
        multiItemEntity as OrderFooter

        detailOrderNoEvent.value = multiItemEntity.order_no
    }

    /**
     * This position is an index into data and hides the tab field of the same name; an index past
     * the end does nothing.
     */
    fun onItemButtonClick(data: List<MultiItemEntity>, position: Int) {
        if (position < data.size) {
            val orderFooter = data[position] as OrderFooter
            // Status 1 asks for payment, 2 opens the shipping form, 3 opens it in "type" mode, and
            // 5 marks completion; any other status does nothing.
            when (orderFooter.status) {
                1 -> {
                    payOrderNoEvent.value = orderFooter.order_no
                }
                2 -> {
                    //去发货
                    startActivity.value = Intent().apply {
                        setClass(context, CommitLogisticsInfoActivity::class.java)
                        putExtra("id", orderFooter.order_no)
                    }
                }
                3 -> {
                    // Compared as text, so the check passes for both the number 1 and the string
                    // "1"; other delivery modes do nothing.
                    if (orderFooter.express_way.toString() == "1") {
                        startActivity.value = Intent().apply {
                            setClass(context, CommitLogisticsInfoActivity::class.java)
                            putExtra("id", orderFooter.order_no)
                            putExtra("type", true)
                        }
                    }
                }
                5 -> {
                    completeOrderNoEvent.value = orderFooter.order_no
                }
            }
        }
    }

    fun closeOrder(orderNo: String?) {
        // A null or empty order number sends no request, so the later !! cannot fail.
        if (TextUtils.isEmpty(orderNo)) {
            return
        }
        launch(requestBlock = { repository.closeOrder(orderNo!!) }, success = {
            val msg = it.msg
            if (it.code == 0) {
                showToast(msg ?: "")
                // The type 5 passed with the event is the only difference from the events sent by
                // delete, cancel and delay.
                EventBus.getDefault().post(OrderTypeEvent(orderNo!!, 5))

            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    fun deleteOrder(orderNo: String?) {
        if (TextUtils.isEmpty(orderNo)) {
            return
        }
        launch(requestBlock = { repository.deleteOrder(orderNo!!) }, success = {
            val msg = it.msg
            if (it.code == 0) {
                showToast(msg ?: "")
                EventBus.getDefault().post(OrderTypeEvent(orderNo!!))
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    fun cancelOrder(orderNo: String?) {
        if (TextUtils.isEmpty(orderNo)) {
            return
        }
        launch(requestBlock = { repository.cancelOrder(orderNo!!) }, success = {
            if (it.code == 0) {
                // Unlike close and delete, success shows no toast.
                EventBus.getDefault().post(OrderTypeEvent(orderNo!!))
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * Extends the shipping time of an order waiting for shipment, then reloads the list.
     */
    fun delayOrder(orderNo: String?) {
        if (TextUtils.isEmpty(orderNo)) {
            return
        }
        launch(requestBlock = { repository.delayOrder(orderNo!!) }, success = {
            if (it.code == 0) {
                showToast(it.msg ?: "")
                // The event is posted without a type argument, like delete and cancel.
                EventBus.getDefault().post(OrderTypeEvent(orderNo!!))
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    fun reloadAfterAction(orderNo: String, orderType: Int) {
        // Reloads the list with the current tab and keyword through refreshSilently; the arguments
        // are not used for the reload.
        refreshSilently()
    }

    private fun postOrderNo(orderNo: String) {
        orderNoEvent.value = orderNo
    }

    private fun postOrderNoWithType(orderNo: String, type: Int) {
        orderNoTypeEvent.value = Pair(orderNo, type)
    }

    fun onOrderSelected(orderNo: String) {
        // Tab 0 posts the order number with type 2; every other tab posts the order number alone.
        if (position == 0) {
            postOrderNoWithType(orderNo, 2)
        } else {
            postOrderNo(orderNo)
        }
    }

    fun searchByKeyword(keyword: String?) {
        // The new keyword is saved before refresh so the reload sends it; it only filters results
        // on tab 0.
        this.keyword = keyword
        refresh()
    }
}
