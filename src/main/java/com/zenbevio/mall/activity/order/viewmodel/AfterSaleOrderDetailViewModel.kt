/*
 * Loads one after-sale order detail by order number, turns the response into an ordered list of
 * adapter items (shop head, products, order info, refund application, and a merchant rejection for
 * status 4) and publishes that list with a status pair. loadFromIntent must run first, since it
 * sets orderNo, which every request uses. onApplyClick and onCheckStatus read statusData with !!,
 * so they need a successful load first. Cancel and delete results go out on EventBus; navigation
 * and dialogs go out through LiveData.
 */
package com.zenbevio.mall.activity.order.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.order.adapter.UserAfterSaleOrderDetailAdapter
import com.zenbevio.mall.activity.order.ui.ApplyReimburseActivity
import com.zenbevio.mall.bean.AfterSaleDetailBean
import com.zenbevio.mall.bean.DetailOrderHead
import com.zenbevio.mall.bean.DetailOrderInfo
import com.zenbevio.mall.bean.DetailProduct

import app.order.api.AfterSaleDetailApi
import app.order.OrderDetail

import org.greenrobot.eventbus.EventBus

import java.io.Serializable

class AfterSaleOrderDetailViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Taken from the intent's "data" extra, or "" when it is missing or there is no intent.
     */
    private var orderNo: String = ""
    //电话
    var storePhone: String = ""
        private set
    var storeId: Int = 0
        private set
    private var total: Double = 0.0
    private var selfPickUp: Boolean = false

    private val repository = AfterSaleDetailApi()

    private val _itemsData: MutableLiveData<List<MultiItemEntity>> =
        MutableLiveData<List<MultiItemEntity>>()
    val itemsLiveData: LiveData<List<MultiItemEntity>> = _itemsData


    val showDeleteDialog: MutableLiveData<String> = MutableLiveData<String>()


    /**
     * first is the refund status code and second is the is_platform flag. Only fillItems sets it,
     * and it does so just before publishing the items.
     */
    private val statusData: MutableLiveData<Pair<Int, Int>> = MutableLiveData<Pair<Int, Int>>()
    val statusLiveData: LiveData<Pair<Int, Int>> = statusData


    val platformInvolvedLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Status 4 reads as platform involved when platformFlag is 1, otherwise as rejected. Any code
     * outside 1 to 5 gives an empty string.
     */
    private fun getRefundStatusText(status: Int, platformFlag: Int): String {
        return when (status) {
            1 -> getString(R.string.mall_refund_applying)
            2 -> getString(R.string.mall_refunding)
            3 -> getString(R.string.mall_refund_success)
            4 -> {
                if (platformFlag == 1) {
                    getString(R.string.ec_platform_is_involved)
                } else {
                    getString(R.string.mall_rejected)
                }
            }
            5 -> getString(R.string.mall_refund_closed)
            else -> ""
        }
    }



    /**
     * 加载数据
     */
    private fun loadDetail(isRefresh: Boolean = false) {
        // isRefresh true hides the loading progress and shows messages; false does the opposite.
        // Code 0 with null data shows the empty tip, and a non-zero code is not handled here.
        launch({ repository.getAfterSaleDetail(orderNo) }, {
            if (it.code == 0) {
                it.data?.also {
                    fillItems(it)
                } ?: changeLoadTip(LoadingTip.STATUS_EMPTY)
            }
        }, isShowLoadingProgress = !isRefresh, isShowMsg = isRefresh)
    }

    private fun fillItems(bean: AfterSaleDetailBean) {
        val items = ArrayList<MultiItemEntity>()
        storePhone = bean.store_phone
        storeId = bean.store_id
        total = bean.total

        // The head goes first, so startApply has already seen it when it reaches a product.
        val adapterItem = DetailOrderHead(
            bean.status,
            getRefundStatusText(bean.status, bean.is_platform),
            0L,
            bean.store_name,
            bean.store_logo,
            UserAfterSaleOrderDetailAdapter.TYPE_ORDER_HEAD,
            0L
        )
        items.add(adapterItem)

        //产品详情
        bean.products.also {
            // Counts products with a fee up to the current item, so at the last item it covers
            // every product.
            var expressFeeCount = 0
            it.forEach {
                it.order_no = bean.order_no
                it.back_no = orderNo
                it.express_way = bean.express_way
                it.express_fee = bean.express_fee
                it.status = bean.status
                it.total = bean.total
                it.self_pick_address = "${bean.self_pick_area}${bean.self_pick_address}"
                if (it.express_fee > 0) {
                    expressFeeCount++
                }
                // Overwritten on each pass, so it ends up reflecting only the last product's
                // express_way.
                selfPickUp = it.express_way == "2"
                it.shopTotal = bean.total
                //最后一件商品且有多件商品收快递费时，标记其需要显示快递费
                if (bean.products.indexOf(it) == bean.products.size - 1 && expressFeeCount > 1) {
                    it.isShowExpressFee = true
                }
                it.refund_money = bean.refund_money
                it.itemType = UserAfterSaleOrderDetailAdapter.TYPE_PRODUCT
            }
            items.addAll(it)
        }

        //单号
        DetailOrderInfo(
            status = bean.status,
            order_no = orderNo,
            order_date = bean.order_date,
            express_no = bean.express_no,
            express_company = bean.express_company,
            user_name = bean.user_name,
            user_address = bean.user_address,
            user_area = bean.user_area,
            user_phone = bean.user_phone,
            isSelfMention = selfPickUp,
            amount = bean.products[0].amount,
            gift_amount = bean.products[0].gift_amount,
            itemType = UserAfterSaleOrderDetailAdapter.TYPE_ORDER_INFO
        ).let {
            // Amount and gift amount come from the first product, so products must not be empty.
            items.add(it)
        }

        //退款信息
        bean.user_apply.also {
            it.itemType = UserAfterSaleOrderDetailAdapter.TYPE_USER_APPLY
            items.add(it)

        }

        // The merchant rejection item is added only for status 4, the same status that
        // onApplyClick treats as rejected.
        if (bean.status == 4) {
            bean.merchant_reject.also {
                it.itemType = UserAfterSaleOrderDetailAdapter.TYPE_MERCHANT_REJECT
                items.add(it)
            }
        }
        statusData.value = Pair(bean.status, bean.is_platform)
        _itemsData.value = items
    }


    /**
     * 取消申请
     */
    fun cancelApply() {
        launch({ repository.cancelAfterSale(orderNo) }, {
            if (it.code == 0) {
                // On success it only posts OrderDetail with 5 and does not reload this detail.
                // Failures go to showOtherResult.
                EventBus.getDefault().post(OrderDetail(orderNo, 5))
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * 完成售后
     */
    fun deleteAfterSale() {
        launch({ repository.deleteAfterSale(orderNo) }, {
            if (it.code == 0) {
                // Posts OrderDetail with -1 and closes the screen. Failures go to showOtherResult.
                EventBus.getDefault().post(OrderDetail(orderNo, -1))
                finishActivity.value = true
            } else {
                showOtherResult(it)
            }

        }, isShowLoadingProgress = true)
    }


    fun loadFromIntent(intent: Intent?) {
        orderNo = intent?.getStringExtra("data") ?: ""
        // The first load passes isRefresh true, so no progress is shown but result messages are.
        loadDetail(true)
    }


    /**
     * Remembers the most recent head and, at the first DetailProduct, starts
     * ApplyReimburseActivity with that product and the head's logo and name, then returns. Later
     * products are never passed.
     */
    private fun startApply(list: List<MultiItemEntity>, type: Int) {
        var shop: DetailOrderHead? = null
        list.forEach {
            if (it is DetailOrderHead) {
                shop = it
            }
            if (it is DetailProduct) {
                Intent().let { intent ->
                    intent.setClass(context, ApplyReimburseActivity::class.java)
                    intent.putExtra("data", it as Serializable)
                    intent.putExtra("logo", shop?.shop_logo)
                    intent.putExtra("name", shop?.shop_name)
                    intent.putExtra("type", type)
                    startActivity.value = intent
                }
                return
            }
        }
    }


    /**
     * 按钮点击
     */
    fun onApplyClick() {
        // Throws if no detail has loaded yet, because statusData is still null.
        val state = statusData.value!!.first
        when (state) {
            // 1 applies with type 3; 3 or 5 shows the delete dialog; 4 opens customer service when
            // platform-involved, otherwise applies with type 4; 2 does nothing.
            1 -> {
                _itemsData.value?.apply {
                    startApply(this, 3)
                }
            }
            3, 5 -> {
                showDeleteDialog.value = ""
            }
            4 -> {
                val platformJoin = statusData.value!!.second
                if (platformJoin == 1) {
                    //通知界面弹出客服
                    platformInvolvedLiveData.value = true
                } else {
                    _itemsData.value?.apply {
                        startApply(this, 4)
                    }
                }
            }
        }
    }

    /**
     * 平台介入 客户查看协商详情
     */
    fun onCheckStatus() {
        // Only status 1 shows customer service; every other status is ignored.
        val state = statusData.value!!.first
        if (state == 1) {
            //通知界面弹出客服
            platformInvolvedLiveData.value = true
        }
    }



    /**
     * Calls loadDetail with isRefresh false, so the loading progress shows and messages are
     * suppressed, unlike the first load.
     */
    fun refreshDetail(){
        loadDetail()
    }

    /**
     * Same call as refreshDetail.
     */
    fun reloadDetail(){
        loadDetail()
    }
}
