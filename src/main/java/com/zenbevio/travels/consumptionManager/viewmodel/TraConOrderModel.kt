/*
 * Backs the consumer order screens: order list, order detail, pay information, cancel, abort,
 * delete and cancel-prompt data. Each public method hands the base class's launch helper two
 * lambdas: one calls the matching suspend request function on the travel API, and the other
 * receives the response with its code and data. Results go into private MutableLiveData fields.
 * Views observe them through getters that return those same mutable objects. Only the detail and
 * data-module loads pass isShowLoadingView = true and switch the LoadingTip state themselves.
 */
package com.zenbevio.travels.consumptionManager.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import app.util.ToastUtils
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.CreatOrderBean
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.bean.TraConOrderBean
import com.zenbevio.travels.consumptionManager.bean.TraConOrderInfoBean
import com.zenbevio.travels.serviceManager.bean.DataMoudle
import com.youth.banner.util.LogUtils
import org.greenrobot.eventbus.EventBus

/**
 * 消费中心viemodoel
 */
class TraConOrderModel(context: Application):BaseViewModel(context) {


    /**
     * Set only when the list response has code 0, so on any other code the last page shown stays
     * in place.
     */
    private val orderLiveData = MutableLiveData<TraConOrderBean>()
    /**
     * The getter returns the mutable object itself, not a read-only view, so callers can also
     * write to it.
     */
    val orderData: MutableLiveData<TraConOrderBean> get() = orderLiveData


    private val createOrderLiveData = MutableLiveData<CreatOrderBean>()
    val createOrderData: MutableLiveData<CreatOrderBean> get() = createOrderLiveData


    /**
     * Shared by cancel, abort and delete, so an observer sees only the response data, not which of
     * the three actions produced it.
     */
    private val resultLiveData = MutableLiveData<Any>()
    val result: MutableLiveData<Any> get() = resultLiveData

    private val dataModuleLiveData = MutableLiveData<DataMoudle>()
    val dataModule: MutableLiveData<DataMoudle> get() = dataModuleLiveData


    private val orderInfoLiveData = MutableLiveData<TraConOrderInfoBean>()
    val orderInfo: MutableLiveData<TraConOrderInfoBean> get() = orderInfoLiveData


    /**
     * 订单列表
     * */
    fun loadOrderList(status: String, page: Int, pageSize: Int) {
        launch({
            requestOrderList(status, page, pageSize)
        }, {
            // Code 0 is the only check, and data is not null-checked, so a null body can still
            // reach observers.
            if (it.code == 0) {
                LogUtils.d(it.data.toString())
                orderLiveData.value = it.data
            }


        }, {
            // This third lambda, passed only for the list, sets the value to null, so list
            // observers must handle a null bean.
            orderLiveData.value = null
        })

    }


    suspend fun requestOrderList(status: String, page: Int, pageSize: Int): BaseResponse<TraConOrderBean> {
        return TravelApiProvider.getTravelApi().getConsumerOrderList(status, page, pageSize)
    }


    /**
     * 订单详情
     * */
    fun loadOrderInfo(orderNo: String) {

        launch({
            requestOrderInfo(orderNo)
        }, {
            // Content needs both a success code and non-null data; anything else switches the
            // loading tip to the empty state.
            if (it.code == 0 && null != it.data) {

                orderInfoLiveData.value = it.data
                // Hides the loading view that was requested through isShowLoadingView = true.
                changeLoadTip(LoadingTip.STATUS_HIDDEN)


            } else {
                changeLoadTip(LoadingTip.STATUS_EMPTY)
            }
        }, isShowLoadingView = true)
    }


    suspend fun requestOrderInfo(orderNo: String): BaseResponse<TraConOrderInfoBean> {

        return TravelApiProvider.getTravelApi().getConsumerOrderDetails(orderNo)
    }


    /**
     * 创建订单
     * */
    fun createOrder(orderNo: String) {
        launch({
            // Despite the method name, this fetches pay information for an existing order number.
            requestCreateOrder(orderNo)
        }, {
            if (it.code == 0) {
                createOrderLiveData.value = it.data
            }
        })
    }


    suspend fun requestCreateOrder(orderNo: String): BaseResponse<CreatOrderBean> {
        return TravelApiProvider.getTravelApi().getOrderPayInformation(orderNo)
    }


    /**
     * 取消订单
     * */
    fun cancelOrder(orderNo: String) {
        launch({
            requestCancelOrder(orderNo)
        }, {
            if (it.code == 0) {
                ToastUtils.show(R.string.tra_success_order_cancel, 1)
                // Tells event subscribers to reload user information, because cancelling changes
                // the order state.
                EventBus.getDefault().post(RefreshUserInfoEvent())

                resultLiveData.value = it.data

            }
        })

    }


    suspend fun requestCancelOrder(orderNo: String): BaseResponse<Any> {
        return TravelApiProvider.getTravelApi().cancelOrderInProgressWithoutTravel(orderNo)
    }

    /**
     * 终止订单
     * */
    fun abortOrder(orderNo: String) {
        launch({
            requestAbortOrder(orderNo)
        }, {
            if (it.code == 0) {
                // Reuses the cancel-success string, so abort and cancel show the same toast.
                ToastUtils.show(R.string.tra_success_order_cancel, 1)
                EventBus.getDefault().post(RefreshUserInfoEvent())

                resultLiveData.value = it.data

            }
        })

    }


    suspend fun requestAbortOrder(orderNo: String): BaseResponse<Any> {
        // Abort goes to the to-be-paid cancel endpoint, while cancelOrder uses the in-progress
        // one.
        return TravelApiProvider.getTravelApi().consumerCancelToBePaidOrder(orderNo)
    }


    /**
     * 删除订单
     * */
    fun deleteOrder(orderNo: String) {
        launch({
            requestDeleteOrder(orderNo)
        }, {
            if (it.code == 0) {
                ToastUtils.show(R.string.tra_success_order_del, 1)
                resultLiveData.value = it.data
            }
        })
    }


    suspend fun requestDeleteOrder(orderNo: String): BaseResponse<Any> {
        return TravelApiProvider.getTravelApi().consumerDeletedOrder(orderNo)
    }


    /**
     * 数据模块
     * */
    fun loadDataModule(orderNo: String) {
        launch({
            requestDataModule(orderNo)
        }, {
            // Unlike loadOrderInfo, there is no else branch, so a non-zero code never sets the
            // empty state.
            if (it.code == 0) {
                LogUtils.d(it.data.toString())
                dataModuleLiveData.value = it.data
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
            }
        }, isShowLoadingView = true)
    }


    suspend fun requestDataModule(orderNo: String): BaseResponse<DataMoudle> {

        // The data module comes from the cancel-order prompt endpoint for this order number.
        return TravelApiProvider.getTravelApi().getCancelOrderPrompt(orderNo)
    }





}
