/*
 * Loads one after-sale order by the id from the launching intent and flattens it into a typed list
 * of display rows that the screen observes through items, with its status published through
 * status. handleIntent must run first, because it sets orderId, which every fetch, event and
 * screen launch after it uses. The agree, confirm and delete actions call OrderApi with an order
 * number from the caller; on success they post an OrderTypeEvent so other screens can update. A
 * reload after an external change refetches without the progress indicator.
 */
package com.zenbevio.merchant.activity.order.viewmoel

import android.app.Application
import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.activity.order.ui.RefuseToReturnActivity
import com.zenbevio.merchant.bean.MerchantAfterSaleOrderDetailBean
import com.zenbevio.merchant.bean.MerchantOrderInfo
import com.zenbevio.merchant.bean.OrderHead
import com.zenbevio.merchant.bean.Product

import app.order.api.request.OrderApi
import app.event.OrderTypeEvent

import org.greenrobot.eventbus.EventBus

class MerchantAfterSaleDetailViewModel(context: Application):BaseViewModel(context) {
    private val orderApi = OrderApi()
    /**
     * Stays empty when the intent has no "id" extra, so every later request and event carries an
     * empty id.
     */
    private var orderId = ""
    private var total = ""
    private val mutableItems = MutableLiveData<List<MultiItemEntity>>()
    val items: LiveData<List<MultiItemEntity>> = mutableItems
    private val mutableStatus = MutableLiveData<Int>()
    val status: LiveData<Int> = mutableStatus
    val statusOneText = MutableLiveData<String>()
    val statusTwoText = MutableLiveData<String>()
    val statusThreeText = MutableLiveData<String>()
    /**
     * Set in updateDetail from the last product in the list, because each product overwrites it.
     */
    var isSelfPick = false
        private set
    var userPhone = ""
        private set
    val orderIdText = MutableLiveData<String>()
    /**
     * Set to true only when agreeRefund gets code 4026, so the screen can call reload.
     */
    val reloadRequired = MutableLiveData<Boolean>()


    /**
     * RefuseToReturnActivity receives the after-sale id under the "id" extra, not an order number.
     */
    fun refuseToReturn() {
        startActivity.value = Intent().apply {
            setClass(context, RefuseToReturnActivity::class.java)
            putExtra("id", orderId)

        }
    }

    fun handleIntent(intent: Intent?) {
        orderId = intent?.getStringExtra("id") ?: ""
        // The first load passes true, which shows the progress indicator instead of the loading
        // view.
        fetchAfterSaleDetail(true)
    }

    /**
     * Builds rows in a fixed order: order info (type 3), the user's application (4), the merchant
     * rejection (5), the store head (1), then one row per product (2).
     */
    private fun updateDetail(detail: MerchantAfterSaleOrderDetailBean) {
        val orderItem = ArrayList<MultiItemEntity>()
        userPhone = detail.user_phone
        total = detail.total
        orderItem.add(
            MerchantOrderInfo(
                status = detail.status,
                order_no = detail.back_no,
                order_date = detail.order_date,
                express_no = detail.express_no,
                express_way = detail.express_way,
                express_company = detail.express_company,
                user_name = detail.user_name,
                user_area = detail.user_area,
                user_address = detail.user_address,
                user_phone = detail.user_phone,
                itemType = 3,
                is_platform = detail.is_platform
            )
        )
        if (detail.user_apply != null) {
            detail.user_apply.itemType = 4
            orderItem.add(detail.user_apply)
        }
        // A rejection with an empty reason is left out, so no empty type 5 row appears.
        if (detail.merchant_reject != null && !TextUtils.isEmpty(detail.merchant_reject.reason)) {
            detail.merchant_reject.itemType = 5
            orderItem.add(detail.merchant_reject)
        }
        orderItem.add(
            OrderHead(
                order_no = detail.back_no,
                status = detail.status,
                express_way = detail.express_way,
                itemType = 1,
                logo = detail.store_logo,
                shopName = detail.store_name
            )
        )
        // Counts the products so far with a positive express fee.
        var diff = 0
        if (detail.products != null) {
            for (product: Product in detail.products) {
                product.order_no = detail.order_no
                product.express_way = detail.express_way
                product.express_fee = detail.express_fee
                product.status = detail.status
                // The area and the address are joined with no separator.
                product.self_pick_address = detail.self_pick_area + detail.self_pick_address
                if (product.express_fee > 0) {
                    diff++
                }
                isSelfPick = product.express_way == "2"
                product.refund = detail.refund
                // For example, refund 10, account_money 2 and discount 1 give "13".
                product.shopTotal = (detail.refund + product.account_money + product.blue_scallop_discount).toString()
                // Only the last product can get the flag, and only when at least two products have
                // a fee; with fees 5, 0 and 3 diff reaches 2 and the third row shows it.
                if (detail.products.indexOf(product) == detail.products.size - 1 && diff > 1) {
                    product.showExpressFee = true
                }
                product.itemType = 2
                orderItem.add(product)
            }
        }
        // Status is published before the items, so observers of status see it before the list
        // changes.
        mutableStatus.value = detail.status
        mutableItems.value = orderItem
    }

    private fun fetchAfterSaleDetail(isShowLoading: Boolean) {
        launch({ orderApi.fetchAfterSaleDetail(orderId) }, {
            // A non-zero code gets no handling here; a success with null data shows the empty tip
            // instead.
            if (it.code == 0) {
                it.data?.let { data -> updateDetail(data) }
                    ?: changeLoadTip(LoadingTip.STATUS_EMPTY)
            }
        }, isShowLoadingView = !isShowLoading, isShowLoadingProgress = isShowLoading)
    }

    fun agreeRefund(orderNo: String?) {
        if (!TextUtils.isEmpty(orderNo)) {
            launch(
                { orderApi.agreeRefund(orderNo!!) },
                {
                    when (it.code) {
                        0 -> {
                            showToast(it.msg ?: "")
                            // The 2 passed with the id is the code sent after an agreed refund;
                            // confirmRefund sends 3.
                            EventBus.getDefault().post(OrderTypeEvent(orderId, 2))
                        }
                        4026 -> reloadRequired.value = true
                        else -> showOtherResult(it)
                    }
                }, isShowLoadingProgress = true
            )
        }
    }

    fun showOrderId() {
        orderIdText.value = orderId
    }

    fun showStatusText() {
        // Any other status, including null before the first load, leaves all three texts as they
        // were.
        when (status.value) {
            1 -> statusOneText.value = orderId
            2 -> statusTwoText.value = orderId
            3,5 -> statusThreeText.value = orderId
        }
    }

    fun confirmRefund(orderNo: String?) {
        if (!TextUtils.isEmpty(orderNo)) {
            launch({ orderApi.confirmRefund(orderNo!!) }, {
                if (it.code == 0) {
                    showToast(it.msg ?: "")
                    EventBus.getDefault().post(OrderTypeEvent(orderId, 3))
                    // A confirmed refund also asks listeners to refresh user info.
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
        }
    }

    fun deleteAfterSale(orderNo: String?) {
        if (!TextUtils.isEmpty(orderNo)) {
            launch({ orderApi.deleteAfterSale(orderNo!!) }, {
                if (it.code == 0) {
                    // This event carries only the id, then the screen is closed.
                    EventBus.getDefault().post(OrderTypeEvent(orderId))
                    finishActivity.value = true
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
        }
    }

    fun orderNoChanged(orderNo: String, type: Int) {
        // Both arguments are ignored; it refetches the current orderId without the progress
        // indicator.
        fetchAfterSaleDetail(false)
    }

    fun reload() {
        fetchAfterSaleDetail(false)
    }
}
