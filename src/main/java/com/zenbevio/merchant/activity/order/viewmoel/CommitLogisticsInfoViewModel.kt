/*
 * ViewModel for a screen where the merchant enters, or changes, the courier company and shipment
 * number of one order. initIntent must run first: it reads the order id and the modify flag, sets
 * the title and loads the order detail. bindOrderDetail turns that detail into list items and
 * fills in any courier company already on record. selectCourierCompany and commitLogistics share
 * that company value. commitLogistics checks the input and calls either the change or the ship
 * request; on success it posts an OrderTypeEvent and closes the screen.
 */
package com.zenbevio.merchant.activity.order.viewmoel

import android.app.Application
import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.MerchantOrderDetailListBean
import com.zenbevio.merchant.bean.OrderFooter

import app.order.api.request.OrderApi
import app.event.OrderTypeEvent

import org.greenrobot.eventbus.EventBus

class CommitLogisticsInfoViewModel(context: Application) : BaseViewModel(context) {
    private val orderApi = OrderApi()

    private val _orderDetailData = MutableLiveData<MerchantOrderDetailListBean>()
    val data: LiveData<MerchantOrderDetailListBean> = _orderDetailData

    private val _itemsData = MutableLiveData<List<MultiItemEntity>>()
    val items: LiveData<List<MultiItemEntity>> = _itemsData

    //快递公司
    private val _courierCompanyData = MutableLiveData<String>()
    val courierCompany: LiveData<String> = _courierCompanyData

    /**
     * Empty until initIntent sets it; every request sends this id as the order number.
     */
    private var orderId = ""
    val titleText = MutableLiveData<String>()
    /**
     * Chosen by the "type" extra; it picks both the title and which request commitLogistics sends.
     */
    var isModify = false

    /**
     * 更换物流
     */
    private fun modifyLogistics(shipmentNumber: String) {
        // The non-null assertion on the company depends on commitLogistics having already rejected
        // an empty company, and this method is only called from there.
        launch(block = {
            orderApi.changeExpress(
                orderNo = orderId,
                expressCompany = _courierCompanyData.value!!,
                shipmentNumber = shipmentNumber
            )
        }, success = {
            if (it.code == 0) {
                //通知商品订单列表刷新数据
                EventBus.getDefault()
                    .post(
                        OrderTypeEvent(
                            orderNo = orderId,
                            type = -2
                        )
                    )
                // The screen closes only on code 0; any other code goes to showOtherResult and the
                // screen stays open.
                finishActivity.value = true
            } else {
                showOtherResult(it)
            }
        }, showLoading = true)
    }

    /**
     * 提交物流信息
     */
    private fun submitLogistics(shipmentNumber: String) {
        launch(block = {
            orderApi.shipOrder(
                orderId,
                expressCompany = _courierCompanyData.value!!,
                shipmentNumber = shipmentNumber
            )
        },
            success = {
                if (it.code == 0) {
                    //通知商品订单列表刷新数据
                    EventBus.getDefault()
                        .post(
                            OrderTypeEvent(
                                orderNo = orderId,
                                type = 3
                            )
                        )
                    finishActivity.value = true
                } else {
                    showOtherResult(it)
                }
            }, showLoading = true)
    }


    /**
     * 加载订单详情
     */
    private fun loadOrderDetail() {
        // Only a code-0 response is handled; a null data field shows the empty tip, and other
        // codes do nothing here.
        launch(block = { orderApi.fetchOrderDetailList(orderId) },
            success = {
                if (it.code == 0) {
                    val data = it.data
                    if (data == null) {
                        changeLoadTip(LoadingTip.STATUS_EMPTY)
                    } else {
                        bindOrderDetail(data)
                    }
                }
            }, isShowLoadingView = true)
    }

    /**
     * Example: two products with amounts 2 and 3 give three list entries, two of type 1 and a
     * footer of type 2 with totalNumber 5. The footer is added even when products is null, with a
     * count of 0.
     */
    private fun bindOrderDetail(data: MerchantOrderDetailListBean) {
        val list = mutableListOf<MultiItemEntity>()

        var totalNumber = 0
        data.products?.forEach {
            it.itemType = 1
            list.add(it)
            totalNumber += it.amount
        }

        list.add(
            OrderFooter(
                data.order_no,
                data.total,
                totalNumber,
                data.status,
                data.express_way,
                itemType = 2
            )
        )
        _itemsData.value = list

        _orderDetailData.value = data

        // A blank server value leaves the current selection as it is, but a non-blank one replaces
        // whatever the user had picked.
        if (!TextUtils.isEmpty(data.express_company)) {
            _courierCompanyData.value = data.express_company
        }
    }

    fun initIntent(intent: Intent?) {
        // A missing extra gives an empty id, so the screen closes at once and nothing loads.
        orderId = intent?.getStringExtra("id") ?: ""
        isModify = intent?.getBooleanExtra("type", false) ?: false

        if (TextUtils.isEmpty(orderId)) {
            finishActivity.value = true
        } else {
            if (isModify) {
                titleText.value = getString(R.string.mer_modify_waybill)
            } else {
                titleText.value = getString(R.string.mer_submit_logistics_information)
            }

            loadOrderDetail()
        }
    }

    /**
     * 选择物流公司
     */
    fun selectCourierCompany(company: String?) {
        // Null or empty is accepted here and rejected later by the check in commitLogistics.
        _courierCompanyData.value = company
    }

    fun commitLogistics(shipmentNumber: String) {
        // The number is checked before the company, so only the first missing field shows a toast.
        if (TextUtils.isEmpty(shipmentNumber)) {
            showToast(R.string.mer_input_logistics_number_hint)
            return
        }

        if (TextUtils.isEmpty(_courierCompanyData.value)) {
            showToast(R.string.mer_choose_courier_company_hint)
            return
        }

        if (isModify) {
            modifyLogistics(shipmentNumber)
        } else {
            submitLogistics(shipmentNumber)
        }
    }
}
