/*
 * Turns a JSON receipt from the Intent's "data" extra into list rows and an allFinished flag, then
 * confirms the pickup and opens the success screen. loadFromIntent must run first, because
 * confirmTransaction reads the stored receipt with !! and throws if nothing was bound. Load state
 * goes through changeLoadTip, and navigation goes through the inherited startActivity and
 * finishActivity LiveData.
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

class ConfirmTransactionNewViewModel(context: Application) : BaseViewModel(context) {
    val repository = RefundApi()

    private val mutableItems = MutableLiveData<List<MultiItemEntity>>()
    val items: LiveData<List<MultiItemEntity>> = mutableItems

    /**
     * 订单是否已经处理完毕
     *
     * 没有状态为1的商品时，订单就是完成状态
     */
    private val mutableAllFinished = MutableLiveData<Boolean>()
    val allFinished: LiveData<Boolean> = mutableAllFinished

    private var receiptBean: ConfirmReceiptBean? = null

    /**
     * Each product becomes a type-1 row, followed by one footer row. allFinished is true only when
     * no product has status 1: statuses [2,1,2] give false, and an empty list gives true. Null
     * products throws, which the catch in loadFromIntent turns into STATUS_EMPTY.
     */
    private fun bindReceipt(bean: ConfirmReceiptBean) {
        receiptBean = bean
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

    /**
     * Sends the order number, plate and pick id from the stored receipt. The message is shown
     * whatever the code, and only code 0 opens TransactionSuccessActivity with id 0 and finishes
     * this screen.
     */
    fun confirmTransaction() {
        launch({
            repository.confirmPickup(
                receiptBean!!.order_no,
                receiptBean!!.plate,
                receiptBean!!.pick_id
            )
        }, { response ->
            showToast(response.msg ?: "")
            if (response.code == 0) {
                startActivity.value = Intent().apply {
                    setClass(context, TransactionSuccessActivity::class.java)
                    putExtra("id", 0)
                }
                finishActivity.value = true
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * A missing or empty extra, JSON that parses to null, or any parse exception all end in
     * STATUS_EMPTY. Only a bound receipt hides the tip.
     */
    fun loadFromIntent(intent:Intent?) {
        val data = intent?.getStringExtra("data")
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
