/*
 * Parses a JSON receipt from the Intent's "data" extra into list rows and an allFinished flag,
 * then confirms an in-store pickup by order number. Unlike the receipt-holding variant, it keeps
 * only the order number and the Intent's "id", and it forwards that id to the success screen.
 * Until loadFromIntent binds a receipt, orderNo stays empty and confirmTransaction sends that
 * empty value.
 */
package com.zenbevio.merchant.activity.order.viewmodel

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.order.api.request.RefundApi
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.activity.order.ui.TransactionSuccessActivity
import com.zenbevio.merchant.bean.ConfirmReceiptBean
import com.zenbevio.merchant.bean.OrderFooter
import com.google.gson.Gson

class ConfirmTransactionViewModel(context: Application) : BaseViewModel(context) {
    val repository = RefundApi()

    private val mutableItems = MutableLiveData<List<MultiItemEntity>>()
    val items: LiveData<List<MultiItemEntity>> = mutableItems

    /**
     * Both are set by loadFromIntent and read later by confirmTransaction.
     */
    private var orderNo: String = ""
    private var orderId: Int = 0

    /**
     * 订单是否已经处理完毕
     *
     * 没有状态为1的商品时，订单就是完成状态
     */
    private val mutableAllFinished = MutableLiveData<Boolean>()
    val allFinished: LiveData<Boolean> = mutableAllFinished

    /**
     * Products become type-1 rows with one footer appended. allFinished is false as soon as any
     * product has status 1, so [1] gives false and [] gives true. Null products throws here, and
     * loadFromIntent catches it as the empty state.
     */
    private fun bindReceipt(bean: ConfirmReceiptBean) {
        orderNo = bean.order_no
        orderType = bean.order_type
        val items = mutableListOf<MultiItemEntity>()
        var hasLeft = false
        bean.products!!.forEach {
            it.itemType = 1
            items.add(it)
            if (!hasLeft && it.status == 1) {
                hasLeft = true
            }
        }
        val footer = OrderFooter(bean.order_no, bean.total, bean.products_count, 0, "2", 2)
        items.add(footer)
        mutableAllFinished.value = !hasLeft
        mutableItems.value = items
    }

    private var orderType = 0

    fun getOrderType() = orderType

    fun setOrderType(orderType: Int) {
        this.orderType = orderType
    }

    fun confirmTransaction() {
        launch({
             repository.confirmStorePickup(orderNo)
        }, { response ->
            showToast(response.msg ?: "")
            // Any response shows its message (empty when null). Only code 0 navigates and closes
            // this screen.
            if (response.code == 0) {
                startActivity.value = Intent().apply {
                    setClass(context, TransactionSuccessActivity::class.java)
                    putExtra("id", orderId)
                }
                finishActivity.value = true
            }
        }, isShowLoadingProgress = true)
    }

    fun loadFromIntent(intent:Intent?) {
        val data = intent?.getStringExtra("data")
        // Read before the data check, so the id is kept even when the receipt is missing or
        // unparseable. An absent Intent gives 0.
        orderId = intent?.getIntExtra("id", 0) ?: 0
        if (TextUtils.isEmpty(data)) {
            changeLoadTip(LoadingTip.STATUS_EMPTY)
        } else {
            try {
                val confirmReceiptBean = Gson().fromJson(data, ConfirmReceiptBean::class.java)
                if (confirmReceiptBean != null) {
                    bindReceipt(confirmReceiptBean)
                    changeLoadTip(LoadingTip.STATUS_HIDDEN)
                } else {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            } catch (e: Exception) {
                changeLoadTip(LoadingTip.STATUS_EMPTY)
            }
        }
    }
}
