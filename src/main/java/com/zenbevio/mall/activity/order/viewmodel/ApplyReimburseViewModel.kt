/*
 * Drives the screen where a buyer applies for a refund, a return or an exchange on one order line.
 * initFromIntent loads the product, shop name and logo, and an entry type from the Intent, then
 * asks the screen to close through finishActivity when no product arrives. The user's pick between
 * refund only and return goods is kept apart from that entry type. submitApply sends a plain
 * refund, while submit uploads any evidence images first and then routes by the entry type to one
 * of three after-sale calls. On success each path posts OrderDetail(orderNo, -1) on EventBus and
 * closes the screen; on failure it passes the response to showOtherResult.
 */
package com.zenbevio.mall.activity.order.viewmodel

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.order.OrderDetail
import app.order.api.OrderAfterSaleApi
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.DetailProduct
import org.greenrobot.eventbus.EventBus

class ApplyReimburseViewModel(context: Application) : BaseViewModel(context) {

    private val repository = OrderAfterSaleApi()

    /**
     * Holds the order line under after-sale; every submit path reads its order_no, sub_order_no or
     * back_no, so it must be set before any submit.
     */
    private var mutableDetail: MutableLiveData<DetailProduct> = MutableLiveData()
    val data: LiveData<DetailProduct> = mutableDetail

    private val mutableNameLogo: MutableLiveData<Pair<String, String>> = MutableLiveData()
    val nameLogo: LiveData<Pair<String, String>> = mutableNameLogo

    /**
     * Entry type taken from the Intent's "type" extra; submitByType branches on it and never on
     * the user's choice.
     */
    private var mutableRefundType: MutableLiveData<Int> = MutableLiveData(TYPE_REFUND_ONLY)
    val refundType: LiveData<Int> = mutableRefundType

    /**
     * The user's choice, starting at 1; submit sends it to the backend as the type argument.
     */
    private val mutableRefundTypeChoice: MutableLiveData<Int> = MutableLiveData(TYPE_REFUND_ONLY)
    val refundTypeChoice: LiveData<Int> = mutableRefundTypeChoice

    fun initFromIntent(intent: Intent?) {
        if (intent != null) {
            val product = intent.getSerializableExtra("data") as? DetailProduct
            val name = intent.getStringExtra("name")
            val logo = intent.getStringExtra("logo")
            mutableDetail.value = product
            mutableNameLogo.value = Pair(name, logo)
            mutableRefundType.value = intent.getIntExtra("type", TYPE_REFUND_ONLY)
            // A missing or wrongly typed "data" extra gives null through the safe cast, so the
            // screen is told to close.
            if (mutableDetail.value == null) {
                finishActivity.value = true
            }

        } else {
            finishActivity.value = true
        }
    }

    /**
     * Both selectors write only on a real change, so observers are not woken by a repeated tap.
     */
    fun selectRefundOnly() {
        if (mutableRefundTypeChoice.value != TYPE_REFUND_ONLY) {
            mutableRefundTypeChoice.value = TYPE_REFUND_ONLY
        }

    }

    fun selectReturnAndRefund() {
        if (mutableRefundTypeChoice.value != TYPE_RETURN_GOODS) {
            mutableRefundTypeChoice.value = TYPE_RETURN_GOODS
        }

    }

    /**
     * Only an empty or null reason is rejected; a reason of only spaces passes, since
     * TextUtils.isEmpty does not trim.
     */
    private fun validateReason(reason: String): Boolean {
        return if (TextUtils.isEmpty(reason)) {
            showToast(R.string.mall_reason_for_apply_hint)
            false

        } else {
            true

        }
    }

    private fun submitByType(reason: String, desc: String, type: Int, vouchers: Array<String>) {
        // 4 goes to applyPlatformHandle, 3 to editAfterSaleApply and 2 to applyAfterSale. Any
        // other value, including the default 1, matches no branch, so nothing is sent.
        when (refundType.value) {
            TYPE_REFUND_ONLY_ALT -> {
                submitRefundOnly(reason, desc, type, vouchers)
            }
            TYPE_EXCHANGE_PLACEHOLDER -> {
                submitExchange(reason, desc, type, vouchers)
            }
            TYPE_RETURN_GOODS -> {
                submitReturnAndRefund(reason, desc, type, vouchers)
            }
        }
    }


    /**
     * Plain refund keyed by order_no and sub_order_no. It sends no type or vouchers and ignores
     * both refundType values.
     */
    fun submitApply(reason: String, desc: String) {
        // 提交申请
        if (mutableDetail.value == null || !validateReason(reason)) {
            return
        }
        launch({
            repository.applyRefund(mutableDetail.value!!.order_no, mutableDetail.value!!.sub_order_no, reason, desc)
        }, {
            if (it.code == 0) {
                val orderNo = mutableDetail.value?.order_no ?: ""
                EventBus.getDefault().post(OrderDetail(orderNo, -1))
                // Only this path also posts RefreshUserInfoEvent.
                EventBus.getDefault().post(RefreshUserInfoEvent())
                finishActivity.value = true
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    private fun submitReturnAndRefund(reason: String, desc: String, type: Int, vouchers: Array<String>) {
        launch({
            repository.applyAfterSale(mutableDetail.value!!.order_no,
                    mutableDetail.value!!.sub_order_no,
                    reason,
                    desc,
                    type,
                    vouchers)
        }, {
            if (it.code == 0) {
                val orderNo = mutableDetail.value?.order_no ?: ""
                EventBus.getDefault().post(OrderDetail(orderNo, -1))
                finishActivity.value = true
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * Keyed by back_no, not by order numbers, as is submitExchange below.
     */
    private fun submitRefundOnly(reason: String, desc: String, type: Int, vouchers: Array<String>) {
        launch({
            repository.applyPlatformHandle(mutableDetail.value!!.back_no,
                    reason,
                    desc,
                    type,
                    vouchers)
        }, {
            if (it.code == 0) {
                val orderNo = mutableDetail.value?.order_no ?: ""
                EventBus.getDefault().post(OrderDetail(orderNo, -1))
                finishActivity.value = true
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    private fun submitExchange(reason: String, desc: String, type: Int, vouchers: Array<String>) {
        launch({
            repository.editAfterSaleApply(mutableDetail.value!!.back_no,
                    reason,
                    desc,
                    type,
                    vouchers)
        }, {
            if (it.code == 0) {
                val orderNo = mutableDetail.value?.order_no ?: ""
                EventBus.getDefault().post(OrderDetail(orderNo, -1))
                finishActivity.value = true
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * Uploads the local files first; on success the returned list replaces them. With code 0 but
     * null data, the upload result goes to showOtherResult and no application is sent.
     */
    private fun submitWithVouchers(reason: String, desc: String, type: Int, vouchers: List<String>) {
        launch({
            repository.uploadMultipleFiles(vouchers)
        }, {
            if (it.code == 0 && it.data != null) {
                submitByType(reason, desc, type, it.data!!.toTypedArray())
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    fun submit(reason: String, desc: String, voucher: List<String>) {
        if (validateReason(reason)) {
            // 上传凭证
            val list = arrayListOf<String>()
            // Drops empty entries. For example, ["", "a.jpg", ""] becomes ["a.jpg"], so one file
            // is uploaded.
            for (s in voucher) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s)
                }
            }
            if (list.isNotEmpty()) {
                // The !! holds because the choice is created with a value and the selectors only
                // ever set non-null values.
                submitWithVouchers(reason, desc, mutableRefundTypeChoice.value!!, list)
            } else {
                submitByType(reason, desc, mutableRefundTypeChoice.value!!, arrayOf())
            }
        }
    }

    /**
     * The values overlap: TYPE_REFUND_ONLY and TYPE_RETURN_AND_REFUND are both 1, and
     * TYPE_EXCHANGE and TYPE_RETURN_GOODS are both 2, so a stored number cannot tell which name
     * was meant.
     */
    companion object {
        const val TYPE_RETURN_AND_REFUND = 1//退货退款
        const val TYPE_EXCHANGE = 2//换货
        const val TYPE_REFUND_ONLY = 1//仅退款
        const val TYPE_RETURN_GOODS = 2//退货
        const val TYPE_EXCHANGE_PLACEHOLDER = 3//换货
        const val TYPE_REFUND_ONLY_ALT = 4
    }
}
