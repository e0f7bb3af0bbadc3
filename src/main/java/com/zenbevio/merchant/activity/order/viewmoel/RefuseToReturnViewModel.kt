/*
 * Loads one order's after-sale detail and sends the merchant's refusal of its refund.
 * initFromIntent takes the order id and loads the detail, which buildItems turns into a head row,
 * product rows and a footer row published through data. The refusal reason must be set through
 * setDenialBecause before submitRefusal sends it along with the extra text. When the refusal
 * succeeds, two events are posted and the screen is told to finish.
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
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.MerchantAfterSaleOrderDetailBean
import com.zenbevio.merchant.bean.OrderFooter
import com.zenbevio.merchant.bean.OrderHead
import app.order.api.request.OrderApi
import app.event.OrderTypeEvent
import org.greenrobot.eventbus.EventBus

class RefuseToReturnViewModel(context: Application) : BaseViewModel(context) {

    private val repository = OrderApi()

    /**
     * Stays empty until initFromIntent runs; loadDetail and submitRefusal both send whatever value
     * it holds at that time.
     */
    private var orderId = ""

    private val mutableData = MutableLiveData<List<MultiItemEntity>>()
    val data: LiveData<List<MultiItemEntity>> = mutableData

    private val denialBecauseMutable = MutableLiveData<String>()
    val denialBecause: LiveData<String> = denialBecauseMutable

    /**
     * Only a response with code 0 is handled. Any other code leaves data unchanged, and a code-0
     * response with null data switches the loading tip to its empty state instead of building
     * rows.
     */
    private fun loadDetail() {
        launch(block = {
            repository.fetchAfterSaleDetail(orderId)
        }, success = {
            if (it.code == 0) {
                val data = it.data
                if (data != null) {
                    buildItems(data)
                } else {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }

            }
        }, showLoading = true)
    }

    /**
     * The item types follow list order: the head is 1, each product is 2 and the footer is 3.
     * goodsNum adds up product amounts, so amounts 2 and 3 give a footer count of 5. A null
     * product list yields only the head and footer, with a count of 0.
     */
    private fun buildItems(bean: MerchantAfterSaleOrderDetailBean) {
        val items = mutableListOf<MultiItemEntity>()
        val head = OrderHead(
            bean.order_no,
            bean.status,
            bean.express_way,
            itemType = 1,
            logo = bean.store_img,
            shopName = bean.store_name
        )
        items.add(head)


        var goodsNum = 0
        val productList = bean.products
        productList?.let {
            it.forEach { product ->
                product.itemType = 2
                items.add(product)
                goodsNum+=product.amount
            }
        }

        val footer = OrderFooter(
            bean.order_no,
            bean.total,
            goodsNum,
            bean.status,
            bean.express_way,
            3
        )
        items.add(footer)

        mutableData.value = items
    }

    fun initFromIntent(intent: Intent?) {
        // If the intent or its extra is missing, orderId stays empty and the detail request is
        // still sent.
        orderId = intent?.getStringExtra("id") ?: ""
        loadDetail()
    }

    fun submitRefusal(inputText: String) {
        // A null or empty reason stops here with a hint, but inputText may be empty.
        if (TextUtils.isEmpty(denialBecauseMutable.value)) {
            showToast(R.string.ec_reject_reason_hint)
            return
        }
        launch(block = {
            val because = denialBecauseMutable.value!!
            repository.rejectRefund(
                orderId, because,inputText
            )
        }, success = {
            if (it.code == 0) {
                EventBus.getDefault().post(OrderTypeEvent(orderId, 4))
                EventBus.getDefault().post(RefreshUserInfoEvent())
                finishActivity.value = true
            } else {
                showOtherResult(it)
            }
        }, showLoading = true)
    }

    /**
     * Passing null clears the reason, so submitRefusal will not send until a reason is set again.
     */
    fun setDenialBecause(reason: String?) {
        denialBecauseMutable.value = reason
    }

}
