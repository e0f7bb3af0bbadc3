/*
 * Loads one order by its number, turns it into a list of adapter rows for a detail screen, and
 * maps button taps onto network calls, dialogs or screen launches. initFromIntent stores the
 * number and fetches. A successful fetch goes through bindOrder, which fills the order fields and
 * publishes items and pickupType. onPrimaryAction and onSecondaryAction branch on the status held
 * in pickupType, so a bind must happen before they are called. Confirming, cancelling and deleting
 * post an OrderDetail event with 4, 5 or -1 on success, and deleting also sets finishActivity.
 */
package com.zenbevio.mall.activity.order.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.order.api.OrderDetailApi
import app.order.OrderDetail
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.ui.OrderPayActivity
import com.zenbevio.mall.activity.order.adapter.UserOrderDetailAdapter
import com.zenbevio.mall.activity.order.ui.ApplyReimburseActivity
import com.zenbevio.mall.activity.order.ui.TakeDeliveryQrCodeActivity
import com.zenbevio.mall.activity.order.ui.TakeGoodsQrCodeActivity
import com.zenbevio.mall.activity.purchase.ui.ExchangeGiftsActivity
import com.zenbevio.mall.activity.purchase.ui.GiveGiftActivity
import com.zenbevio.mall.bean.DetailOrderHead
import com.zenbevio.mall.bean.DetailOrderInfo
import com.zenbevio.mall.bean.DetailProduct
import com.zenbevio.mall.bean.DeteilPickupType
import com.zenbevio.mall.bean.GiftCollectItem
import com.zenbevio.mall.bean.OrderDetailBean
import com.zenbevio.mall.bean.OrderNumberBean
import org.greenrobot.eventbus.EventBus

class OrderDetailViewModel(context: Application) : BaseViewModel(context) {
    // 订单详情实体类
    var order: OrderDetailBean? = null

    /**
     * Copied from order.total in bindOrder; it is only read to build the payment bean in
     * onSecondaryAction.
     */
    private var total = 0.00


    /**
     * Set for each product in bindOrder, so the last product decides it. Status 3 reads it to
     * choose between launching a QR screen and setting showQrDialog.
     */
    var isExpressWay = false
        private set

    var storeId = 0
        private set
    /**
     * Like isExpressWay, the last product's type wins. It is passed as the "type" extra to the
     * payment screen.
     */
    private var productType = 0

    // 订单详情请求类
    private val repository = OrderDetailApi()

    // 订单编号
    var orderNo: String = ""

    // 多布局数据
    private val _items = MutableLiveData<List<MultiItemEntity>>()
    val items: LiveData<List<MultiItemEntity>> = _items

    // 取货方式
    private val _pickupType = MutableLiveData<DeteilPickupType>()
    val pickupType: LiveData<DeteilPickupType> = _pickupType


    /**
     * Set true by remindShipment on code 0, and showAlreadyRemindedHint below on code 4000.
     */
    val showRemindHint = MutableLiveData<Boolean>(false)

    val showAlreadyRemindedHint = MutableLiveData<Boolean>(false)

    // 删除订单成功订单号
    val orderNoLive = MutableLiveData<String>()

    /**
     * Set true by requestOriginPickup when the server answers 4000.
     */
    val showDelayHint = MutableLiveData<Boolean>(false)

    //    确认收货弹窗
    val showReceiveDialog = MutableLiveData<Boolean>()

    //    显示取货二维码弹窗
    val showQrDialog = MutableLiveData<Boolean>()
    val showDeleteDialog = MutableLiveData<Boolean>()

    // 商家电话
    var storePhone: String = ""
        private set
    val showCancelDialog = MutableLiveData<Boolean>()


    /**
     * Builds rows in display order: head, one row per product, info, then an optional gift row.
     * order.products[0] is read, so the list must hold at least one product. The order fields are
     * set before the rows, so they hold the new order even though items is published last.
     */
    private fun bindOrder(order: OrderDetailBean) {
        val tempItems = mutableListOf<MultiItemEntity>()
        this.order = order

        storeId = order.store_id
        storePhone = order.store_phone
        total = order.total

        // The last argument turns the seconds left into a wall-clock deadline in milliseconds. For
        // example, 90 seconds left at time T gives T + 90000.
        val detailOrderHead = DetailOrderHead(
            order.status,
            getStatusText(order.status, order.express_way, order.pickup_type),
            order.close_left_time,
            order.store_name,
            order.store_logo,
            UserOrderDetailAdapter.TYPE_ORDER_HEAD,
            System.currentTimeMillis() + order.close_left_time * 1000
        )
        //    订单头部
        tempItems.add(detailOrderHead)

//        订单商品

        order.products.forEach {

            // Order-level fields are copied onto each product so a product row can render and
            // start after-sales without the order.
            it.order_no = order.order_no
            it.express_way = order.express_way
            it.status = order.status
            it.pickup_type = order.pickup_type
            // Area and address are joined with no separator.
            it.self_pick_address = order.self_pick_area + order.self_pick_address

            productType = it.type
            isExpressWay = it.express_way == "2"
            it.shopTotal = order.total
            // Only the last product row shows the express fee, and only when the order is not
            // awaiting payment and express_way is "1". For example, three products at status 3
            // with way "1" flag only the third row.
            if (order.products.indexOf(it) == order.products.size - 1
                && order.status != 1
                && order.express_way == "1"
            ) {
                it.isShowExpressFee = true
                it.showExpressFree = order.express_fee
            }
            it.itemType = UserOrderDetailAdapter.TYPE_PRODUCT
            tempItems.add(it)
        }
        val status = order.status
        // At status 2 with pickup_type 1, the info row shows a hint string where it would
        // otherwise show the order number.
        val operationCol =
            if (status == 2 && order.pickup_type == 1) context.getString(R.string.mall_order_tip_hint)
            else
                order.order_no


        // Gift and purchase amounts come from the first product only.
        val detailOrderInfo = DetailOrderInfo(
            order.status,
            operationCol,
            order.order_date,
            order.express_no,
            order.express_company,
            order.user_name,
            order.user_address,
            order.user_area,
            order.user_phone,
            isExpressWay,
            order.products[0].gift_amount,
            order.products[0].amount,
            UserOrderDetailAdapter.TYPE_ORDER_INFO,
        )
//        订单信息
        tempItems.add(detailOrderInfo)
//        送礼专区
        if (order.order_type == 5 &&
            !(order.status != 6 && order.status != 4 && (order.status != 5 || (order.products[0].gift_collect_list?.size ?: 0) <= 0))
        ) {
            // This is reached only for order type 5 when status is 6 or 4, or when status is 5 and
            // gift_collect_list is non-empty. At status 5 a null list counts as empty.
            tempItems.add(
                GiftCollectItem(
                    order.products[0].amount,
                    order.products[0].gift_amount,
                    order.products[0].gift_collect_list, UserOrderDetailAdapter.TYPE_GIFT
                )
            )
        }

        // The action handlers read the order status from this value and not from order.
        _pickupType.value = DeteilPickupType(
            order.pickup_type,
            order.pickup_worth,
            order.status,
            order.order_no
        )

        _items.value = tempItems
    }


    private fun remindShipment() {
        // Code 0 sets showRemindHint and code 4000 sets showAlreadyRemindedHint. All other codes
        // are shown through showOtherResult because automatic error handling is off.
        launch({ repository.remindShipping(orderNo) }, { result ->
            if (result.code == 0) {
                showRemindHint.value = true
            } else if (result.code == 4000) {
                showAlreadyRemindedHint.value = true
            } else {
                showOtherResult(result)
            }
        }, isShowLoadingProgress = true, isShowState = false)
    }

    /**
     * 获取订单状态
     */
    private fun getStatusText(status: Int, expressWay: String, pickupType: Int = 0): String {
        // Status 2 depends on pickupType, and status 3 depends on expressWay being "1". For
        // example, status 3 with way "2" gives the pending-delivery text. Any status outside 1 to
        // 6 gives an empty string.
        return when (status) {
            1 -> getString(R.string.mall_to_be_paid)
            2 -> if (pickupType == 1) getString(R.string.to_be_pic_up) else getString(R.string.to_be_delivered)
            3 -> if (expressWay == "1") getString(R.string.to_be_received) else getString(R.string.to_pending_delivery)
            4 -> getString(R.string.completed)
            5 -> getString(R.string.closed)
            6 -> getString(R.string.paid)
            else -> ""
        }
    }

    /**
     * The first load passes true and uses the loading view; refresh and reload pass false and use
     * the progress indicator. This callback handles only code 0, and code 0 with null data
     * switches the tip to the empty state.
     */
    private fun fetchOrderDetail(showLoading: Boolean = false) {
        launch({ repository.getOrderDetail(orderNo) }, { result ->
            if (result.code == 0) {
                result.data?.let { orderDetail -> bindOrder(orderDetail) } ?: changeLoadTip(LoadingTip.STATUS_EMPTY)
            }
        }, isShowLoadingProgress = !showLoading, isShowLoadingView = showLoading)


    }

    /**
     * Reads the extra "data". A missing intent or extra leaves orderNo empty, and the fetch still
     * runs.
     */
    fun initFromIntent(intent: Intent?) {
        orderNo = intent?.getStringExtra("data") ?: ""
        fetchOrderDetail(true)
    }

    /**
     * 申请售后
     */
    fun startApplyReimburse(item: DetailProduct) {
        // Returns without action until a bind has published a head row, which supplies the shop
        // logo and name.
        val head = _items.value?.firstOrNull { it is DetailOrderHead } ?: return
        val intent = Intent()
        intent.setClass(context, ApplyReimburseActivity::class.java)
        intent.putExtra("data", item)
        intent.putExtra("logo", (head as DetailOrderHead).shop_logo)
        intent.putExtra("name", head.shop_name)
        // Type is 1 for products at status 2 or 3 and 2 otherwise. The product status was copied
        // from the order in bindOrder.
        intent.putExtra("type", if (item.status == 2 || item.status == 3) 1 else 2)
        startActivity.value = intent
    }

    /**
     * Gift orders (order_type 5) at status 6 open the exchange screen. Otherwise: 1 shows the
     * cancel dialog, 2 sends a reminder, 3 starts pickup, 4 and 5 show the delete dialog, and any
     * other status does nothing. Before the first bind, pickupType.value is null and the !!
     * throws.
     */
    fun onPrimaryAction() {
        if (order != null && order?.order_type == 5) {
            if (pickupType.value?.status!! == 6) {
                val intent = Intent()
                intent.setClass(context, ExchangeGiftsActivity::class.java)
                intent.putExtra("id", orderNo)
                startActivity.value = intent
                return
            }
        }
        when (pickupType.value?.status!!) {
            1 -> showCancelDialog.value = true

            2 -> remindShipment()

            // Order type 1 opens the take-goods QR screen, and every other type opens the
            // take-delivery one.
            3 -> if (isExpressWay) {
                val intent = Intent()
                if (order != null && order!!.order_type == 1) {
                    intent.setClass(context, TakeGoodsQrCodeActivity::class.java)
                } else {
                    intent.setClass(context, TakeDeliveryQrCodeActivity::class.java)
                }
                intent.putExtra("data", orderNo)
                startActivity.value = intent
            } else {
                showQrDialog.value = true
            }

            4, 5 -> showDeleteDialog.value = true

        }
    }


    /**
     * Gift orders at status 6 open the give-gift screen. Otherwise status 1 opens payment, 3 shows
     * the receive dialog, and other statuses do nothing. The same !! precondition as
     * onPrimaryAction applies.
     */
    fun onSecondaryAction() {
        if (order != null && order!!.order_type == 5) {
            if (pickupType.value?.status!! == 6) {
                val intent = Intent()
                intent.setClass(context, GiveGiftActivity::class.java)
                intent.putExtra("id", orderNo)
                startActivity.value = intent
                return
            }
        }
        when (pickupType.value?.status!!) {
            1 -> {
                val intent = Intent()
                intent.setClass(context, OrderPayActivity::class.java)
                // Pays the total from the last bind under the current order number.
                intent.putExtra("data", OrderNumberBean(orderNo, total))
                intent.putExtra("type", productType)
                intent.putExtra("order_type", order?.order_type)
                intent.putExtra("is_green_pay", order?.is_gs_pay)
                startActivity.value = intent
            }

            3 -> showReceiveDialog.value = true


        }
    }

    /**
     * Only shows a toast and changes no state. Code 4000 gives the already-delayed hint.
     */
    fun requestDelay() {
        launch({ repository.delayOrder(orderNo) }, { result ->
            if (result.code == 4000) {
                showToast(getString(R.string.mall_delayed_repeat_hint))

            } else if (result.code == 0) {
                showToast(getString(R.string.mall_delayed_success))
            } else {
                showOtherResult(result)
            }
        }, isShowLoadingProgress = true, isShowState = false)

    }

    /**
     * Posts status 4, the completed status in getStatusText. Other codes go to showOtherResult.
     */
    fun confirmReceive() {
        launch({ repository.confirmReceipt(orderNo) }, { result ->
            if (result.code == 0) {
                EventBus.getDefault()
                    .post(OrderDetail(orderNo, 4))
            } else {
                showOtherResult(result)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * Ignores changedOrderNo and refetches the current orderNo with the progress indicator.
     */
    fun onRefreshEvent(changedOrderNo: String) {
        fetchOrderDetail()
    }

    fun onReload() {
        fetchOrderDetail()
    }

    /**
     * Uses the parameter rather than the field. On success, that number is published on
     * orderNoLive.
     */
    fun requestOriginPickup(orderNo: String) {
        launch({ repository.getOriginalProduct(orderNo) }, { result ->
            if (result.code == 0) {
                orderNoLive.value = orderNo
            } else if (result.code == 4000) {
                showDelayHint.value = true
            } else {
                showOtherResult(result)
            }
        }, isShowLoadingProgress = true, isShowState = false)
    }

    /**
     * Posts status 5, the closed status in getStatusText.
     */
    fun cancelOrder() {
        launch({ repository.cancelOrder(orderNo) }, { result ->
            if (result.code == 0) {
                EventBus.getDefault()
                    .post(OrderDetail(orderNo, 5))
            } else {
                showOtherResult(result)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * Posts -1, which matches no status in getStatusText, and then sets finishActivity.
     */
    fun deleteOrder() {
        launch({ repository.deleteOrder(orderNo) }, { result ->
            if (result.code == 0) {
                EventBus.getDefault().post(OrderDetail(orderNo, -1))
                finishActivity.value = true
            } else {
                showOtherResult(result)
            }
        }, isShowLoadingProgress = true)
    }


}
