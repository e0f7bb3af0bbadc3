/*
 * Backs the order-confirmation screen. It reads order parameters from the launching Intent, loads
 * the settlement data and the user's default address, and flattens them into one list published
 * through items: an address slot, then shop headers and goods entries. Each user change (express
 * way, deduction count, address, operations center) mutates that list in place, reruns
 * recalcOrderTotals and adjustAddressEntry, then reassigns the same list so observers redraw.
 * submitOrder walks the list back into per-shop OrderGoodsBean groups and, on success, hands the
 * result to OrderPayActivity. parseIntent must run first, because every later step depends on the
 * fields it fills.
 */
package com.zenbevio.mall.activity.cart.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshReductionEvent
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.adapter.CommitOrderAdapter
import com.zenbevio.mall.activity.cart.ui.OrderPayActivity
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.CommitOrderBean
import com.zenbevio.mall.bean.OperationsCenterBean
import com.zenbevio.mall.bean.OrderGoodsBean
import com.zenbevio.mall.bean.OrderItem
import com.zenbevio.mall.bean.PurchaseHintBean
import com.zenbevio.mall.bean.SkuBean
import app.util.CacheManager
import app.util.TextFormat
import app.order.OrderMarker
import g.m.d.b.a.order.OrderRepository
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import kotlin.math.roundToInt

/**
 * 确认订单
 */
class CommitOrderViewModel(context: Application) : BaseViewModel(context) {

    /**
     * 是否单一商品创建订单
     */
    private var isSingleOrder = false
    /**
     * 订单的类型
     */
    private var orderType = 2

    /*商品的类型*/
    private var goodsType = 0

    /**
     * Overwritten by buildOrderItems for every goods item, so it ends up holding the last item's
     * value. updateOperationsCenter uses the value 2 to choose the _ls fields.
     */
    var identityType = 0

    // 是不是买购买的
    var buyType = false
    // intent传入的商品数据
    private var cartIds: Array<String>? = null
    // 单一商品创建订单时的id
    private var sourceId = 0
    // 单一商品创建订单时，商品的数量
    private var count: Int = 0
    // 支付渠道
    var payChannel = 0

    // 是否使用绿包支付
    var isGreenPay = 0

    private val repository = OrderRepository()

    // 直播间ID
    private var liveId: String? = null
    // 砍价ID
    private var bargainingId: Int? = null
    // 选择运营中心的id
    private var operationsCenterId = 0
    // 收货地址
    private var address: AddressBean? = null

    // 用户的小黄扇数量，-1表示尚未获取
    private var yellowScallopCount = -1

    /**
     * Ordered list backing the adapter. Index 0 is the address slot, or the purchase hint when
     * buyType is set. Each shop's CartHead and its OrderItem entries follow. Methods mutate the
     * list in place and then reassign it, since LiveData notifies observers on every setValue even
     * when the reference is the same.
     */
    private val itemsLiveData = MutableLiveData<MutableList<MultiItemEntity>>()
    val items: LiveData<MutableList<MultiItemEntity>> = itemsLiveData

    // 订单金额
    private val _totalPrice = MutableLiveData<Double>(0.0)
    // 订单金额
    val totalPrice: LiveData<Double> = _totalPrice

    //订单总商品数量
    val totalCountLiveData = MutableLiveData<Int>(0)

    // 通知Activity更新小黄扇UI的LiveData
    val scallopItemLiveData = MutableLiveData<OrderItem>()

    val refreshItemLiveData = MutableLiveData<OrderItem>()

    // 更新商品使用的小黄扇数量
    fun updateYellowScallopCount(data: OrderItem, count: Int) {
        // Both the totals and the address slot depend on per-item fields, so each edit reruns the
        // two passes before the list is republished.
        data.yscalllopCount = count
        recalcOrderTotals(itemsLiveData.value)
        adjustAddressEntry(itemsLiveData.value)
        itemsLiveData.value = itemsLiveData.value
    }

    /**
     * Follows the same sequence as updateYellowScallopCount, but for an item reference the caller
     * already holds. updateItemExpressWay does the same by list position.
     */
    fun updateExpressWay(item: OrderItem, method: String) {
        item.select_express_ways = method
        recalcOrderTotals(itemsLiveData.value)
        adjustAddressEntry(itemsLiveData.value)
        itemsLiveData.value = itemsLiveData.value
    }


    /**
     * Sums goods per shop. For each item, price times quantity minus yscalllopCount is added, and
     * the largest express_fee among items using way "1" is added once per shop. A shop ends at the
     * list end or just before the next CartHead or OperationsCenterBean. Example: items 10.5×2
     * (fee 8, deduction 2) and 3.0×1 (fee 5), both on way "1": 21−2+3=22, plus 8 gives 30. That
     * becomes 3000 cents, and totalPrice 30.0 is set on the second item. Each shop is rounded to
     * whole cents before summing.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun recalcOrderTotals(list: List<MultiItemEntity>?) {
        if (list != null) {
            var realCount = 0
            // 订单总价（分）
            var realPrice = 0
            // 当前商家的小计
            var shopPrice = 0.0
            // 当前商家的邮费
            var postage = 0
            list.forEachIndexed { index, multiItemEntity ->

                if (multiItemEntity.itemType == CommitOrderAdapter.TYPE_GOODS) {
                    val item = (multiItemEntity as OrderItem)
                    realCount += item.quantity
                    shopPrice += (item.price * item.quantity)
                    // Postage is not summed across items. A shop pays only its single highest fee
                    // among items using way "1"; other ways add nothing.
                    if (item.select_express_ways == "1") {
                        //邮费（统一取最大）
                        if (item.express_fee > postage) {
                            postage = item.express_fee
                        }
                    }
                    // 小黄扇抵扣
                    shopPrice -= item.yscalllopCount
                    //每个商家之间的商品结束之后汇总（商家和邮费、小黄扇抵扣）-
                    if (index == list.size - 1 || list[index + 1] is CartHead || list[index + 1] is OperationsCenterBean) {
                        val realPriceAll = shopPrice + postage
                        // Only the last goods item of each shop receives totalPrice, which
                        // submitOrder copies into that shop's sum. shopPrice and postage are then
                        // reset so the next shop starts from zero.
                        realPrice += (100 * realPriceAll).roundToInt()
                        //每个商家订单的总价
                        item.totalPrice = (100 * realPriceAll).roundToInt() / 100.0
                        shopPrice = 0.0
                        postage = 0
                    }

                }

            }

            //商品总价：元/分
            _totalPrice.value = realPrice.toDouble() / 100
            //商品总数
            totalCountLiveData.value = realCount
        }
    }

    /**
     * 选择小黄扇抵扣，未获取过用户的小黄扇数量时先获取
     */
    fun onYellowScallopSelected(position: Int) {

        // Does nothing while the list is not loaded. The user's count is fetched once and cached
        // in yellowScallopCount. If the request fails or returns no data, the field stays -1, no
        // item is emitted, and the next selection tries again.
        if (itemsLiveData.value != null) {
            // position is an index in the item list and must point at a goods item, or the cast fails.
            val item = itemsLiveData.value!![position] as OrderItem
            if (yellowScallopCount == -1) {
                launch(
                    {
                        repository.getUserProperty()
                    },
                    { response ->
                        if (response.code == 0 && response.data != null) {
                            yellowScallopCount = response.data!!.yellow_scallop
                            updateScallopItem(item)
                        }
                    },
                    isShowLoadingProgress = true
                )
            } else {
                updateScallopItem(item)
            }

        }

    }

    /**
     * Copies the cached count onto the item and emits it through scallopItemLiveData. The list and
     * totals stay unchanged until updateYellowScallopCount is called.
     */
    private fun updateScallopItem(item: OrderItem) {
        item.userYellowScallopCount = yellowScallopCount
        scallopItemLiveData.value = item
        //加载小黄扇弹窗数据
    }

    /**
     * Entries that are not an OrderItem are left untouched, but the totals and address slot are
     * still recomputed and the list republished.
     */
    fun updateItemExpressWay(position: Int, way_type: String) {
        if (itemsLiveData.value != null) {
            val entity = itemsLiveData.value!![position]
            if (entity is OrderItem) {
                entity.select_express_ways = way_type
            }
        }
        recalcOrderTotals(itemsLiveData.value)
        adjustAddressEntry(itemsLiveData.value)
        itemsLiveData.value = itemsLiveData.value

    }

    /**
     * 数据解析
     */
    @SuppressLint("SuspiciousIndentation")
    fun parseIntent(intent: Intent?) {
        // A null Intent shows the empty state and loads nothing. bargainingId is only set when its
        // extra is present, so otherwise it stays null rather than becoming 0.
        if (intent != null) {
            this.isSingleOrder = intent.getBooleanExtra("type", false)
            cartIds = intent.getStringArrayListExtra("data")?.toTypedArray()
            sourceId = intent.getIntExtra("id", 0)
            count = intent.getIntExtra("count", 0)
            orderType = intent.getIntExtra("order_type", 2)
            liveId = intent.getStringExtra("live_id")
            buyType = intent.getBooleanExtra("buy_type", false)
            if (intent.hasExtra("bargaining_id")) {
                bargainingId = intent.getIntExtra("bargaining_id", 0)
            }
            isGreenPay = intent.getIntExtra("is_green_pay", 0)
            loadCommitData()
        } else {
            changeLoadTip(LoadingTip.STATUS_EMPTY)
        }
    }

    private fun loadCommitData() {
        // Both order paths need at least one id. The single-item path sends cartIds[0] together
        // with sourceId and count; the cart path sends the whole array with the user id.
        if (cartIds == null || cartIds!!.isEmpty()) {
            changeLoadTip(LoadingTip.STATUS_EMPTY)
            return
        }
        // The address request runs alongside the order request, and whichever finishes second
        // decides how the address reaches the list.
        loadDefaultAddress()
        launch(
            { if (isSingleOrder) repository.settleNow(sourceId, count, cartIds!![0], bargainingId) else repository.getCommitOrders(Common.getInstance().id, cartIds!!) },
            { response ->
                if (response.code == 0) {
                    if (response.data != null) {
                        if (response.data!!.size > 0) {
                            buildOrderItems(response.data!!)
                        } else {
                            changeLoadTip(LoadingTip.STATUS_EMPTY)
                        }
                    } else {
                        changeLoadTip(LoadingTip.STATUS_EMPTY)
                    }
                } else {
                    showOtherResult(response)
                }
            },
            isShowLoadingView = true
        )
    }

    private fun loadDefaultAddress() {
        // Skipped when buyType is set, because the list top then holds a purchase hint instead of
        // an address.
        if (buyType) {
            return
        }
        launch(
            { repository.getAddress() },
            { response ->
                if (response.code == 0) {
                    // An address_id of 0 counts as no saved address. If the list is already built,
                    // the saved address replaces index 0 only when that slot is address-type. If
                    // the list is not built yet, buildOrderItems picks the address up from the
                    // field.
                    if (response.data != null && response.data!!.address_id != 0) {
                        address = response.data
                        address!!.itemType = CommitOrderAdapter.TYPE_ADDRESS
                        if (itemsLiveData.value != null && itemsLiveData.value!!.size > 0) {
                            if (itemsLiveData.value!![0].itemType == CommitOrderAdapter.TYPE_ADDRESS) {
                                itemsLiveData.value!!.removeAt(0)
                                itemsLiveData.value!!.add(0, address!!)
                                itemsLiveData.value = itemsLiveData.value
                            }

                        }
                    }
                }
            }
        )
    }

    /**
     * 头标记类，占用地址位置
     */
    class PlaceholderAddressEntity : MultiItemEntity {

        /**
         * Both marker classes use TYPE_ADDRESS, so submitOrder treats either one at index 0 with
         * no address as a missing consignee. This one is placed by buildOrderItems;
         * EmptyAddressEntity is inserted later by adjustAddressEntry.
         */
        override val itemType: Int = CommitOrderAdapter.TYPE_ADDRESS
    }

    /**
     * 空标记类，占用地址位置
     */
    class EmptyAddressEntity : MultiItemEntity {
        override val itemType: Int = CommitOrderAdapter.TYPE_ADDRESS
    }

    /**
     * Inserts an address entry at index 0 when the first goods item with way "1" is reached before
     * any address-type entry, using the saved address or else an EmptyAddressEntity. If an
     * address-type entry already comes before that item, nothing changes. If no goods item uses
     * way "1", the first address-type entry is removed.
     */
    private fun adjustAddressEntry(list: MutableList<MultiItemEntity>?) {
        //当为邮寄的时候，添加地址item;反之删除地址item
        if (list == null) return
        var addressEntry = false
        run breaking@{
            list.forEach {
                if (it.itemType == CommitOrderAdapter.TYPE_ADDRESS) {
                    addressEntry = true
                } else if (it.itemType == CommitOrderAdapter.TYPE_GOODS) {
                    if ((it as OrderItem).select_express_ways == "1") {
                        if (!addressEntry) {
                            if (address == null) {
                                list.add(0, EmptyAddressEntity())
                            } else {
                                list.add(0, address!!)
                            }
                        }
                        // Leaving the forEach right after the insert means the just-modified list
                        // is not iterated further, and it also skips the removal below.
                        return@breaking
                    }
                }
            }
            if (addressEntry) {
                // Removal goes through the iterator so the list can shrink while being walked;
                // only the first address-type entry is removed.
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val multiItemEntity = iterator.next()
                    if (multiItemEntity.itemType == CommitOrderAdapter.TYPE_ADDRESS) {
                        iterator.remove()
                        return
                    }
                }
            }
        }
    }

    // 构建商品订单数据
    private fun buildOrderItems(orders: List<CommitOrderBean>) {
        // Built as a new list and published once at the end, so observers never see a partly built
        // list.
        val items = mutableListOf<MultiItemEntity>()

        if (buyType) {
            items.add(PurchaseHintBean(CommitOrderAdapter.TYPE_HEAD_HINT))
        } else {
            if (address == null) {
                items.add(PlaceholderAddressEntity())
            } else {
                items.add(address!!)
            }
        }

        // Each shop contributes one CartHead followed by its goods. recalcOrderTotals and
        // submitOrder both rely on this header-then-items order to find shop boundaries.
        orders.forEach { commitOrder ->
            items.add(CartHead(commitOrder.id, commitOrder.name, commitOrder.logo, itemType = CommitOrderAdapter.TYPE_SHOP_HEAD))
            commitOrder.list.forEach { item ->
                identityType = item.identity_type
                // Like identityType, goodsType ends up as the last item's value, which is later
                // passed to OrderPayActivity as type.
                goodsType = item.type
                item.itemType = CommitOrderAdapter.TYPE_GOODS
                item.shop_id = commitOrder.id
                // The first offered way is preselected. An item with no ways keeps whatever
                // select_express_ways the response gave it.
                if (item.express_ways.isNotEmpty()) {
                    item.select_express_ways = item.express_ways[0]
                }
                items.add(item)
            }


        }

        recalcOrderTotals(items)
        adjustAddressEntry(items)
        itemsLiveData.value = items
    }

    /**
     * 提交订单
     */
    fun submitOrder() {
        // 校验地址
        if (itemsLiveData.value != null && itemsLiveData.value!!.size > 0) {
            // Index 0 being address-type while no address is set means a placeholder or empty
            // marker is showing, so submission stops with a hint. When buyType puts the hint entry
            // at index 0, this check passes.
            if (itemsLiveData.value!![0].itemType == CommitOrderAdapter.TYPE_ADDRESS && address == null) {
                showToast(R.string.mall_consignee_empty_hint)
                return
            }
        }

        if (itemsLiveData.value != null) {
            // 构建提交订单数据
            val goods = ArrayList<OrderGoodsBean>()
            var item: OrderGoodsBean? = null
            // Rebuilds per-shop groups. A CartHead closes the previous group and opens a new one
            // keyed by store_id, and each OrderItem adds one SkuBean to the open group. A CartHead
            // must come before any OrderItem, which buildOrderItems guarantees.
            for (entity in itemsLiveData.value!!) {
                when (entity) {
                    is CartHead -> {
                        item?.let { goods.add(it) }
                        item = OrderGoodsBean(store_id = entity.id)
                    }
                    is OrderItem -> {
                        if (item!!.skus == null) {
                            item.skus = ArrayList()
                        }
                        if (entity.totalPrice != null) {
                            //商家订单的总价
                            item.sum = entity.totalPrice.toString()
                        }
                        // When orderType is 5, the express way is sent as "0" regardless of the
                        // selection.
                        item.skus!!.add(SkuBean(entity.good_id,
                            entity.sku_id,
                            entity.quantity,
                            entity.yscalllopCount,
                            if (orderType == 5) "0" else entity.select_express_ways))
                    }
                }
            }

            // The last group is never closed by a following CartHead, so it is added here.
            if (item != null && !goods.contains(item)) {
                goods.add(item)
            }

            launch(
                {
                    // address_id falls back to 0 when no address is set. The amount is the
                    // displayed total from recalcOrderTotals.
                    repository.createOrder(address?.address_id ?: 0,
                        TextFormat.formatMoney(_totalPrice.value!!),
                        goods,
                        isSingleOrder,
                        orderType,
                        operationsCenterId,liveId,payChannel,bargainingId,isGreenPay)
                },
                { response ->
                    if (response.code == 0) {
                        if (response.data != null) {
                            // 跳转支付页面
                            startActivity.value = Intent().apply {

                                // OrderMarker is posted while the Intent is being built, so it is
                                // sent only when response data is present.
                                EventBus.getDefault().post(OrderMarker())
                                setClass(context, OrderPayActivity::class.java)
                                putExtra("data", response.data!!)
                                putExtra("type", goodsType)
                                putExtra("order_type", orderType)
                                putExtra("is_green_pay", isGreenPay)
                            }
                        }
                        // These refresh events and the finish signal are sent on any successful
                        // response, even when no data came back and no payment screen opens.
                        EventBus.getDefault().post(RefreshUserInfoEvent())

                        EventBus.getDefault().post(RefreshReductionEvent())

                        finishActivity.value = true
                    } else {
                        showOtherResult(response)
                    }
                },
                isShowLoadingProgress = true
            )
        }
    }

    /**
     * A null argument is ignored. As in loadDefaultAddress, index 0 is replaced only when that
     * slot is address-type; otherwise the address is kept in the field for adjustAddressEntry and
     * submitOrder.
     */
    fun setAddress(addressBean: AddressBean?) {
        // 更新地址信息
        if (addressBean != null) {
            address = addressBean
            address!!.itemType = CommitOrderAdapter.TYPE_ADDRESS
            if (itemsLiveData.value != null && itemsLiveData.value!!.size > 0) {
                if (itemsLiveData.value!![0].itemType == CommitOrderAdapter.TYPE_ADDRESS) {
                    itemsLiveData.value!!.removeAt(0)
                    itemsLiveData.value!!.add(0, address!!)
                    itemsLiveData.value = itemsLiveData.value
                }

            }
        }
    }

    /**
     * Key for the cached OperationsCenterBean JSON, stored per user id through
     * CacheManager.forUser.
     */
    private val operationsCenterSpKey = "spOperationsCenter"//切换（逻辑）：身份不同

    // 选择运营中心
    fun updateOperationsCenter(centerId: Int, name: String) {
        // Only the first operations-center entry in the list is updated.
        if (itemsLiveData.value != null) {
            for (entity in itemsLiveData.value!!) {
                if (entity.itemType == CommitOrderAdapter.TYPE_OPERATIONS_CENTER) {
                    val entity = entity as OperationsCenterBean
                    //先取出之前缓存的运营中心
                    val spOperationCenter =
                        CacheManager.forUser(Common.getInstance().id.toString()).getString(operationsCenterSpKey)
                    var bean = entity
                    // The cached bean is preferred, so fields written under the other identity are
                    // kept. When the cache is empty or cannot be parsed, bean is the list entity
                    // itself, and the writes below change that entity too.
                    if (!TextUtils.isEmpty(spOperationCenter)) {
                        try {
                            bean = Gson().fromJson(
                                spOperationCenter,
                                OperationsCenterBean::class.java
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // identityType 2 writes the _ls fields and any other value writes the plain
                    // ones, so the cached bean can hold a choice in each pair.
                    if (identityType == 2) {
                        bean.id_ls = centerId
                        bean.operationsCenter_ls = name
                    } else {
                        bean.id = centerId
                        bean.operationsCenter = name
                    }
                    operationsCenterId = centerId
                    CacheManager.forUser(Common.getInstance().id.toString())
                        .putString(operationsCenterSpKey, Gson().toJson(bean))
                    // The list entity's display name is always set, whichever fields were written
                    // to the cached bean.
                    entity.operationsCenter = name
                    itemsLiveData.value = itemsLiveData.value
                    break
                }
            }
        }
    }
}
