/*
 * Loads one merchant order by the id taken from the launching intent, flattens the response into a
 * multi-type row list (order info, shop header, then one row per product) and publishes it with
 * the status through LiveData. initFromIntent has to run first, since every request uses orderId
 * and the order actions do nothing while it is empty. onActionClick turns the current status into
 * a close, logistics-entry or delete signal, and cancelOrder, delayOrder and finishOrder send the
 * matching request. A status-2 order whose shipping countdown has already run out triggers one
 * extra reload.
 */
package com.zenbevio.merchant.activity.order.viewmoel

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.event.OrderTypeEvent
import app.order.api.request.OrderApi
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.activity.order.ui.CommitLogisticsInfoActivity
import com.zenbevio.merchant.bean.MerchantOrderDetailListBean
import com.zenbevio.merchant.bean.MerchantOrderInfo
import com.zenbevio.merchant.bean.OrderHead
import com.zenbevio.merchant.bean.Product
import org.greenrobot.eventbus.EventBus

class MerchantOrderDetailViewModel(context: Application) : BaseViewModel(context) {
    private val repository: OrderApi = OrderApi()
    private var orderId: String = ""
    private var totalAmount: String = ""
    private var selfPick: Boolean = false//是否是门店自提
    /**
     * Set when buildItems starts its single follow-up reload, so an order that stays at status 2
     * with no shipping time left does not reload again and again.
     */
    private var autoRefreshDone = false

    private val mutableItems = MutableLiveData<List<MultiItemEntity>>()
    val items: LiveData<List<MultiItemEntity>> = mutableItems

    private val mutableStatus = MutableLiveData<Int>()
    val status: LiveData<Int> = mutableStatus

    private val mutableDetail = MutableLiveData<MerchantOrderDetailListBean>()
    val detail: LiveData<MerchantOrderDetailListBean> = mutableDetail

    val orderNo = MutableLiveData<String>()

    val closeOrder = MutableLiveData<String>()
    val deleteOrder = MutableLiveData<String>()
    var userEmail: String = ""
    var userPhone: String = ""
        private set
    private fun buildItems(bean: MerchantOrderDetailListBean) {

        val list = mutableListOf<MultiItemEntity>()

        userPhone = bean.user_phone.orEmpty()
        userEmail = bean.user_email.orEmpty()
        totalAmount = bean.total

        // Stays 0 when no shipping time remains; otherwise seconds left become an absolute
        // deadline in milliseconds, e.g. 60 seconds at clock T gives T + 60000.
        var leftTime = 0L
        if (bean.express_left_time <= 0) {
            if (!autoRefreshDone && bean.status == 2) {
                autoRefreshDone = true
                loadDetail()
            }

        } else {
            leftTime = bean.express_left_time * 1000 + System.currentTimeMillis()
        }

        // The close deadline is built the same way, and amount and gift_amount come from the first
        // product only.
        list.add(
            MerchantOrderInfo(
                bean.status, bean.order_no, bean.order_date, bean.express_no
                , bean.express_way, bean.express_company
                , bean.user_name, bean.user_area, bean.user_address, bean.user_phone.orEmpty()
                , 3
                , System.currentTimeMillis() + bean.close_left_time * 1000
                , waitExpressTime = leftTime
                , amount = bean.products?.get(0)?.amount!!
                , gift_amount = bean.products?.get(0)?.gift_amount
            )
        )

        list.add(OrderHead(bean.order_no,bean.status,bean.express_way,1,logo = bean.store_logo,shopName = bean.store_name))

        // Counts products with a shipping fee above zero; by the last product the count covers all
        // of them, so fees 5, 0, 3 give 2 there and its showExpressFee is set.
        var count=0
        bean.products?.forEach {
            it.order_no=bean.order_no
            it.express_way = bean.express_way
            it.status = bean.status
            it.self_pick_address = bean.self_pick_area+bean.self_pick_address
            if (it.express_fee>0){
                count++
            }
            // Overwritten on each product, so selfPick ends up following the last product's
            // express_way.
            selfPick = it.express_way == "2"
            it.shopTotal=bean.total

            //多个商品有运费时，在最后一个商品上显示运费
            if (bean.products?.indexOf(it) == bean.products?.size?.minus(1)){
                if (count>1){
                    it.showExpressFee=true
                }
            }
        }

        // A second pass, run after the two header rows were added, so product rows follow them
        // with item type 2.
        bean.products?.forEach {
            it.itemType = 2
            list.add(it)
        }


        // Status is published before the list, so observers of status see the new value first.
        mutableStatus.value = bean.status
        mutableItems.value = list
    }

    /**
     * autoRefresh true hides the loading progress and turns on messages; a non-zero code leaves
     * every LiveData unchanged, and null data only switches the loading tip to empty.
     */
    private fun loadDetail(autoRefresh: Boolean = false) {
        launch({
            repository.fetchOrderDetailList(orderId)
        }, {
            if (it.code == 0) {
                it.data?.let { data ->
                    mutableDetail.value = data
                    buildItems(data)
                } ?: changeLoadTip(LoadingTip.STATUS_EMPTY)
            }
        }, isShowLoadingProgress = !autoRefresh, isShowMsg = autoRefresh)
    }

    /**
     * Uses the default, so the loading progress is shown.
     */
    fun reload() {
        loadDetail()
    }

    fun isSelfPick(): Boolean {
        return selfPick
    }

    fun initFromIntent(intent: Intent?) {
        orderId = intent?.getStringExtra("data").orEmpty()
        loadDetail(true)
    }

    fun publishOrderNo() {
        orderNo.value = orderId
    }

    /**
     * Statuses 2 and 3 both open CommitLogisticsInfoActivity with the order id, 3 adding type
     * true; any other status, or none yet, does nothing.
     */
    fun onActionClick() {
        when (mutableStatus.value) {
            1 -> closeOrder.value = orderId
            2 -> startActivity.value = Intent().apply {
                setClass(context, CommitLogisticsInfoActivity::class.java)
                putExtra("id", orderId)
            }
            3 -> startActivity.value = Intent().apply {
                setClass(context, CommitLogisticsInfoActivity::class.java)
                putExtra("id", orderId)
                putExtra("type", true)
            }
            5 -> deleteOrder.value = orderId
        }
    }

    /**
     * On success shows the server message and posts OrderTypeEvent with 5 so other screens can
     * update.
     */
    fun cancelOrder(orderNo: String) {
        if (!TextUtils.isEmpty(orderId)) {
            launch({
                repository.closeOrder(orderId)
            }, {
                if (it.code == 0) {
                    showToast(it.msg.orEmpty())
                    EventBus.getDefault().post(OrderTypeEvent(orderId,5))
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
        }
    }

    fun delayOrder(orderNo: String) {
        if (!TextUtils.isEmpty(orderId)) {
            launch({
                repository.delayOrder(orderId)
            }, {
                if (it.code == 0) {
                    showToast(it.msg.orEmpty())
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
        }
    }

    /**
     * Sends the delete request; on success posts OrderTypeEvent and closes the screen.
     */
    fun finishOrder(orderNo: String) {
        if (!TextUtils.isEmpty(orderId)) {
            launch({
                repository.deleteOrder(orderId)
            }, {
                if (it.code == 0) {
                    EventBus.getDefault().post(OrderTypeEvent(orderId))
                    finishActivity.value = true
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
        }
    }

    /**
     * Reloads the detail with the loading progress visible.
     */
    fun onOrderChanged(orderNo: String, type: Int) {
        loadDetail(false)
    }
}
