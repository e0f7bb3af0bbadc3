/*
 * Holds the state behind service-order screens: an order list, one order's details, and the
 * outcome of deleting an order or changing its status. Each public action passes a suspend
 * travel-API request to the inherited launch helper, along with a block that checks for response
 * code 0 before publishing to the matching LiveData. Detail loading also switches the shared
 * loading tip between hidden, empty and error.
 */
package com.zenbevio.travels.serviceManager.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.ServiceOrderBean
import com.zenbevio.travels.serviceManager.bean.ServiceOrderInfoBean

import app.util.ToastUtils
import app.travel.api.TravelApiProvider

import org.greenrobot.eventbus.EventBus

/**
 * 服务订单ViewModel
 *
 */
class ServiceOrderModel(context: Application) : BaseViewModel(context) {
    // 服务订单 列表
    private val orderBeanLiveData = MutableLiveData<ServiceOrderBean>()
    val orderBeanData: MutableLiveData<ServiceOrderBean> = orderBeanLiveData

    // 删除的订单位置或更新后的订单状态
    private val statusLiveData = MutableLiveData<Any>()
    /**
     * Carries an Int either way: the removed row's position from deleteOrder, or the new status
     * from updateOrderStatus, so observers must know which call they made.
     */
    val statusData: MutableLiveData<Any> = statusLiveData

    // 服务订单 详情
    private val orderInfoLiveData = MutableLiveData<ServiceOrderInfoBean>()
    val orderInfoData: MutableLiveData<ServiceOrderInfoBean> = orderInfoLiveData

    /**
     * 删除订单
     */
    fun deleteOrder(orderNo: String, position: Int) {
        launch({ requestDeleteOrder(orderNo) }, {
            if (it.code == 0) {
                ToastUtils.show(R.string.tra_success_order_del, 1)
                // The position is posted only when the code is 0; for any other code nothing is
                // emitted, so the list keeps the row.
                statusLiveData.value = position
            }
        })
    }

    /**
     * 更新订单状态
     */
    fun updateOrderStatus(orderNo: String, status: Int) {
        launch({ requestOrderStatus(orderNo, status) }, {
            if (it.code == 0) {
                // Status 1 also posts a RefreshUserInfoEvent on the default EventBus, so listeners
                // there can reload user info, before the status is published.
                if (status == 1) {
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                }
                statusLiveData.value = status
            }
        })
    }

    /**
     * 要求订单状态
     */
    suspend fun requestOrderStatus(orderNo: String, status: Int): BaseResponse<Any> =
        TravelApiProvider.getTravelApi().changeServiceOrderStatus(orderNo, status)

    /**
     * 请求删除订单
     */
    suspend fun requestDeleteOrder(orderNo: String): BaseResponse<Any> =
        TravelApiProvider.getTravelApi().deleteServiceOrder(orderNo)


    /**
     * 要求订单信息
     */
    suspend fun requestOrderInfo(orderNo: String): BaseResponse<ServiceOrderInfoBean> =
        TravelApiProvider.getTravelApi().serviceOrderInfo(orderNo)

    /**
     * 加载订单列表
     */
    fun loadOrderBean(status: String, page: Int, pageSize: Int) {
        launch({
            requestOrderBean(status, page, pageSize)
        }, {
            // 数据请求成功
            if (it.code == 0) {
                orderBeanLiveData.value = it.data
            } else {
                // A non-zero code posts null rather than keeping the previous page, and code 0 can
                // still carry null data.
                orderBeanLiveData.value = null
            }
        }, {
            // This third block also posts null.
            orderBeanLiveData.value = null
        })
    }

    /**
     * 要求订单列表
     */
    suspend fun requestOrderBean(status: String, page: Int, pageSize: Int): BaseResponse<ServiceOrderBean> =
        TravelApiProvider.getTravelApi().serviceOrderList(status, page, pageSize)

    /**
     * 加载服务订单详情
     */
    fun loadOrderInfo(orderNo: String) {
        launch({
            requestOrderInfo(orderNo)
        }, {
            // 数据请求成功
            if (it.code == 0) {
                // 请求成功，表示数据存在
                if (it.data != null) {
                    // For example, code 0 with null data shows STATUS_EMPTY and leaves
                    // orderInfoData unchanged, while a non-zero code shows STATUS_ERROR.
                    changeLoadTip(LoadingTip.STATUS_HIDDEN)
                    orderInfoLiveData.value = it.data
                } else {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            } else {
                changeLoadTip(LoadingTip.STATUS_ERROR)
            }
        }, isShowLoadingView = true)
    }
}
