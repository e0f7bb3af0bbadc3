/*
 * Loads the user's orders page by page for the tab chosen in a bundle. Each order is turned into a
 * head row, its product rows and a footer row for a multi-type list. fetchPage picks the
 * repository call by position, and the overridden appendData and replaceData pass every page
 * through flatten before the base class stores it. Footer clicks map the order status either to an
 * Intent posted on startActivity or to a network call whose outcome lands in the MutableLiveData
 * fields the screen observes. restoreFromBundle sets position and starts the first refresh, so it
 * should run before any page is loaded.
 */
package com.zenbevio.mall.activity.order.viewmodel

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.mall.activity.cart.ui.OrderPayActivity
import com.zenbevio.mall.activity.order.adapter.UserMallOrderAdapter
import com.zenbevio.mall.activity.order.ui.TakeDeliveryQrCodeActivity
import com.zenbevio.mall.activity.order.ui.TakeGoodsQrCodeActivity
import com.zenbevio.mall.activity.order.ui.UserOrderDetailActivity
import com.zenbevio.mall.activity.purchase.ui.GiveGiftActivity
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.OrderFooter
import com.zenbevio.mall.bean.OrderListBean
import com.zenbevio.mall.bean.OrderNumberBean
import com.zenbevio.mall.bean.Product
import app.order.OrderDetail
import app.order.api.OrderListApi

class UserOrderListViewModel (context: Application) :
    BaseLoadMoreViewModel<MultiItemEntity>(context) {

    /**
     * Selects the list fetchPage requests: 1 pending, 2 paid, 3 awaiting receipt, 4 completed, 6
     * awaiting pickup, any other value the full list. Only restoreFromBundle can change it.
     */
    var position = 0 //默认展示全部
        private set
    private val repository = OrderListApi()
    //取消/退款成功
    val successFlag = MutableLiveData<Boolean>(false)
    //退款后当前刷新的订单号
    val refreshedOrderNo = MutableLiveData<String>()
    //是否允许退款
    val notAllowedFlag = MutableLiveData<Boolean>(false)
    //是否允许关闭订单
    val closedFlag = MutableLiveData<Boolean>(false)

    /**
     * 从全部列表 跳转到待付款列表
     */
    private val pendingTab = MutableLiveData<Pair<String, Int>>()
    /**
     * Read-only view of pendingTab; openPendingOrder fills it with the order number and the int 2.
     */
    val pendingTabLive: LiveData<Pair<String, Int>> = pendingTab

    /**
     * 进入后直接打开指定待付款订单
     */
    private val pendingOrderNo = MutableLiveData<String>()
    val pendingOrderNoLive: LiveData<String> = pendingOrderNo
    //唤起评价的订单号
    val deleteOrderNo = MutableLiveData<String>()

    /**
     * Carries the footer of a status-3 order whose express_way is 1; postExpressFooter sets it and
     * then clears it.
     */
    val expressFooter = MutableLiveData<OrderFooter>()

    override fun getPageSize(): Int {
        // Passed to fetchPage as pageSize, so it counts orders; flatten expands them into rows
        // only after the page arrives.
        return 15
    }

    override fun appendData(data: MutableList<MultiItemEntity>) {
        // The adapter receives head, product and footer rows rather than raw orders.
        super.appendData(data.flatten())
    }

    override fun replaceData(mutableList: MutableList<MultiItemEntity>?) {
        // A null list is forwarded unchanged, because flatten only extends a non-null list.
        if (mutableList == null) {
            super.replaceData(mutableList)
        } else {
            super.replaceData(mutableList.flatten())
        }
    }

    /**
     * 扁平化
     */
    private fun MutableList<MultiItemEntity>.flatten():MutableList<MultiItemEntity>{
        // Entries that are not OrderListBean are dropped. Two orders with 3 and 1 products yield
        // (1+3+1) + (1+1+1) = 8 rows.
        val list = ArrayList<MultiItemEntity>()
        forEach {
            if (it is OrderListBean) {
                list.add(CartHead(name = it.store_name,status = it.status,order_no = it.order_no, id = it.store_id, logo = it.store_logo, itemType = UserMallOrderAdapter.TYPE_HEAD,
                express_way = it.express_way, pic_up_status = it.pickup_type))
                var isComment = false
                // Ends up holding the type of the last product, which becomes the footer's type.
                var productType=0;
                it.products.forEach { product ->
                    product.order_no = it.order_no
                    product.status = it.status
                    product.order_type = it.order_type
                    product.pic_up_status=it.pickup_type
                    product.itemType = UserMallOrderAdapter.TYPE_PRODUCT
                    productType=product.type
                    list.add(product)
                }
                // Only the first product decides isConvertOver: 3 gifted of 3 gives true, 2 of 3
                // stays false.
                if (it.products[0].gift_amount >= it.products[0].amount){
                    isComment = true
                }
                val footer = OrderFooter(
                    order_no = it.order_no,
                    sum_money = it.sum_money,
                    products_count = it.products_count,
                    status = it.status,
                    express_way = it.express_way,
                    itemType = UserMallOrderAdapter.TYPE_FOOTER,
                    type = productType,
                    0,
                    isConvertOver = isComment,
                    order_type = it.order_type,
                    is_gs_pay = it.is_gs_pay,
                    pic_up_status = it.pickup_type,
                    pickup_worth = it.pickup_worth
                )
                list.add(footer)
            }
        }
        return list
    }

    fun restoreFromBundle(bundle: Bundle?) {
        // A null bundle or a missing key both give 0, the full list; refresh then reloads for that
        // tab.
        position = bundle?.getInt("position") ?: 0
        refresh()
    }

    override suspend fun fetchPage(page: Int, pageSize: Int) = when (position) {
        1 -> {
            repository.getPendingOrderList(Common.getInstance().id, page, pageSize)
        }
        2 -> {
            repository.getPaidOrderList(Common.getInstance().id, page, pageSize)
        }
        3 -> {
            repository.getWaitReceiveOrderList(Common.getInstance().id, page, pageSize)
        }
        4 -> {
            repository.getCompletedOrderList(Common.getInstance().id, page, pageSize)
        }
        6 -> {
            repository.getWaitPickupOrderList(Common.getInstance().id, page, pageSize)
        }
        else -> {
            repository.getOrderList(Common.getInstance().id, page, pageSize)
        }
    }

    fun onItemClick(multiItemEntity: MultiItemEntity) {
        // Only footer rows are expected here; any other row type makes the cast throw.
        val item = multiItemEntity as OrderFooter
        when (item.status) {
            1 -> {
                val intent = Intent()
                intent.setClass(context, OrderPayActivity::class.java)
                intent.putExtra("data", OrderNumberBean(item.order_no, item.sum_money))
                intent.putExtra("type", item.type)
                intent.putExtra("order_type", item.order_type)
                intent.putExtra("is_green_pay", item.is_gs_pay)
                // The Intent is handed to the observing screen through startActivity rather than
                // started here.
                startActivity.value = intent
            }
            2 -> {//通知发货
                remindDelivery(item)
            }
            3 -> {//待收货
                // express_way 1 goes to expressFooter. Otherwise order_type 1 opens the goods QR
                // screen and any other type opens the delivery QR screen, both given the order
                // number.
                if (item.express_way.toString() == "1"){
                    postExpressFooter(item)
                } else {
                    if (item.order_type == 1) {
                        val intent = Intent()
                        intent.setClass(context, TakeGoodsQrCodeActivity::class.java)
                        intent.putExtra("data", item.order_no)
                        startActivity.value = intent
                    } else {
                        val intent = Intent()
                        intent.setClass(context, TakeDeliveryQrCodeActivity::class.java)
                        intent.putExtra("data", item.order_no)
                        startActivity.value = intent
                    }
                }

            }
            // Statuses 4 and 5 both ask the screen to confirm deleting the order.
            4, 5 -> deleteOrderNo.value = item.order_no
            // Status 6 opens GiveGiftActivity with the order number under "id". Statuses outside 1
            // to 6 do nothing.
            6 -> {
                //送祝福
                val intent = Intent()
                intent.setClass(context, GiveGiftActivity::class.java)
                intent.putExtra("id", item.order_no)
                startActivity.value = intent
            }
        }
    }

    /**
     * 确认收货
     */
    fun confirmReceipt(data: OrderFooter) {
        launch({
            repository.confirmReceipt(data.order_no)
        }, {
            // On success an OrderDetail with status 4 is posted on the EventBus before the detail
            // screen is opened for the same order.
            if (it.code == 0) {
                org.greenrobot.eventbus.EventBus.getDefault().post(OrderDetail(data.order_no, 4))
                val intent = Intent()
                intent.setClass(context, UserOrderDetailActivity::class.java)
                intent.putExtra("data", data.order_no)
                startActivity.value = intent
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * 通知发货
     */
    private fun remindDelivery(item: OrderFooter){
        launch({
            repository.remindShipping(item.order_no)
        }, {
            if (it.code == 0) {
                // Success is reported only as a flag; the list is not reloaded here.
                successFlag.value = true
            }else if (it.code == 4000){
                // Code 4000 is reported through closedFlag rather than a message. Because
                // isShowState is false, only the remaining failures surface through showOtherResult.
                closedFlag.value = true
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true, isShowState = false)
    }
    fun onRefreshEvent(event: OrderDetail) {
        // The event's contents are ignored; any OrderDetail reloads the current tab without the
        // loading state.
        refreshSilently()
    }

    /**
     * 收货
     */
    fun deleteOrder(data: String) {
        // An empty order number sends no request.
        if (!TextUtils.isEmpty(data)) {
            launch({
                repository.deleteOrder(data)

            }, {
                if (it.code == 0) {
                    // Success only posts an OrderDetail carrying the order number; the rows are
                    // not removed here.
                    org.greenrobot.eventbus.EventBus.getDefault().post(OrderDetail(data))
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
        }
    }

    fun openPendingOrder(orderNo: String) {
        // From the full list (position 0), the screen is asked to switch to the pending tab with
        // the order and 2; on any other tab the order number is posted directly.
        if (position == 0) {
            postPendingTab(orderNo, 2)
        } else {
            updatePendingOrderNo(orderNo)
        }
    }


    /**
     * 从全部页面 跳转到 待付款页面
     */
    private fun postPendingTab(orderNo: String, type: Int) {
        pendingTab.value = Pair(orderNo, type)
    }

    private fun updatePendingOrderNo(orderNo: String) {
        pendingOrderNo.value = orderNo
    }

    /**
     *  物流信息
     */
    private fun postExpressFooter(item: OrderFooter){
        expressFooter.value = item
        // Cleared right after being set, so observers see the footer once and then null.
        expressFooter.value = null
    }

    /**
     * 取消订单
     */
    fun requestOriginPickup(data: OrderFooter) {
        launch({
            repository.getOriginalProduct(data.order_no)
        }, {
            if (it.code == 0) {//退款申请
                // Success stores the order number in refreshedOrderNo so the screen knows which
                // order to refresh.
                refreshedOrderNo.value = data.order_no
            } else if (it.code == 4000) {//不允许退款
                // Code 4000 sets notAllowedFlag. Because isShowState is false, only the remaining
                // failures reach showOtherResult.
                notAllowedFlag.value = true
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true, isShowState = false)
    }

}
