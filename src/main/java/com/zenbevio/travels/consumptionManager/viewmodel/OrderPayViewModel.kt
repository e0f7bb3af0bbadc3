/*
 * Runs the payment step of a travel order: creating the order, loading the traveler list and the
 * consumption-coin balance, and paying. payOrder asks the repository for a payment payload and
 * branches on its pay_type to a WeChat activity round trip, the Alipay SDK, or straight to the
 * success screen. The WeChat result comes back through onActivityResult under payRequestCode.
 * Navigation is requested by setting values on base-class fields (startActivity,
 * startActivityForResult, finishActivity). orderNo is shared state: payOrder sets it, the server
 * response may replace it, and showPaySuccess passes it to the success screen.
 */
package com.zenbevio.travels.consumptionManager.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.alipay.sdk.app.PayTask
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.CreatOrderBean
import com.zenbevio.commonlib.bean.WechatPayBean
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.didong.wxapi.WXPayEntryActivity
import com.zenbevio.travels.bean.TravelerBean
import com.zenbevio.travels.consumptionManager.activity.TraPaySuccessActivity
import com.zenbevio.travels.consumptionManager.bean.TraMoneyBean
import com.zenbevio.travels.consumptionManager.bean.TraOrderNumberBean
import com.zenbevio.travels.consumptionManager.bean.TraPayBean
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import app.travel.order.remote.TravelOrderRemoteSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

@Suppress("EXPERIMENTAL_API_USAGE")
class OrderPayViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Starts empty, so a success shown before payOrder runs sends "" as the order number.
     */
    private var orderNo = ""

    /**
     * Assigned from outside; while null, getUsableScallopCount does not cap the balance by the
     * order total.
     */
    var orderNumberBean: TraOrderNumberBean? = null

    private var repository: TravelOrderRemoteSource = TravelOrderRemoteSource()

    fun resetLoadTip() {
        changeLoadTip(LoadingTip.STATUS_HIDDEN)
    }


    fun handleIntent(intent: Intent?) {

    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {

    }

    /**
     *  创建订单
     */
    val creatOrderLiveData: MutableLiveData<CreatOrderBean> get() = creatOrderListLiveData
    /**
     * The public getter returns this same mutable instance, so callers can also post to it.
     */
    private val creatOrderListLiveData = MutableLiveData<CreatOrderBean>()
    fun createOrder(json: RequestBody) {
        launch(
            { repository.createOrder(json) },
            {
                // Any non-zero code leaves the previous value in place, and observers get no
                // callback.
                if (it.code == 0) creatOrderListLiveData.value = it.data
            })
    }

    /**
     *  出行人列表
     */
    val travelerLiveData: MutableLiveData<List<TravelerBean>> get() = travelerListLiveData
    private val travelerListLiveData = MutableLiveData<List<TravelerBean>>()
    fun loadTravelerList() {
        launch(
            { repository.fetchTravelers() },
            {
                if (it.code == 0) travelerListLiveData.value = it.data
            })
    }

    /**
     * 余额
     */
    val moneyLiveData = MutableLiveData<TraMoneyBean>()

    /**
     * 支付取消
     */
    val payCancelledLiveData = MutableLiveData<Boolean>()


    /**
     *  消费币余额
     */

    fun loadMoney() {
        launch(
            { repository.fetchConsumptionBalance() },
            {
                if (it.code == 0) moneyLiveData.value = it.data
            })
    }

    /**
     * Returns the blue scallops that can be spent on this order. With a balance of 50 and a total
     * of 32.7 it returns floor(32.7) = 32. With a balance of 20 it returns 20. With no balance
     * loaded it returns 0.
     */
    fun getUsableScallopCount(): Int {
        val money = moneyLiveData.value ?: return 0
        val order = orderNumberBean ?: return money.blue_scallop
        return if (money.blue_scallop > order.total) {
            Math.floor(order.total).toInt()
        } else {
            money.blue_scallop
        }
    }

    /**
     * Ties the request that startWechatPay sends to the branch in onActivityResult.
     */
    val payRequestCode = 1
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK is dropped, so only a returned "data" bundle can report
        // a cancel.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            payRequestCode -> {
                data?.let {
                    val payResp = PayResp()
                    // Rebuilds the WeChat response from the "data" bundle. Error codes other than
                    // cancel and OK are ignored.
                    payResp.fromBundle(it.getBundleExtra("data"))

                    when (payResp.errCode) {
                        //支付取消
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {
                            payCancelledLiveData.value = true
                        }
                        //支付成功
                        BaseResp.ErrCode.ERR_OK -> {
                            showPaySuccess()
                        }
                    }
                }
            }

        }
    }

    fun payOrder(
        mActivity: Activity,
        order_no: String,
        blueScallopAmount: Int,
        walletBalanceAmount: Double,
        payType: Int,
        clientType: Int = 3
    ) {
        // Stored before the request, so a 2001 reply shows success with the caller's order number.
        orderNo = order_no
        launch({
            repository.requestPayment(
                order_no,
                blueScallopAmount,
                walletBalanceAmount,
                payType,
                clientType
            )
        }, {
            if (it.code == 0 && it.data != null) {
                val data = it.data

                // The server's order number takes over, and a null becomes "".
                orderNo = data!!.order_no ?: ""

                // Hides the loading tip before handing off. An unknown pay_type stops here with
                // nothing else shown.
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
                when (data.pay_type ?: "") {
                    "1" -> {
                        startWechatPay(data)
                    }
                    "2" -> {
                        payWithAlipay(mActivity, data)
                    }
                    "0" -> {
                        showPaySuccess()
                    }
                }
            } else if (it.code == 2001) {
                // Code 2001 is handled as success, the same as pay_type "0".
                showPaySuccess()
            }


        }, isShowLoadingProgress = true)
    }

    private fun payWithAlipay(activity: Activity, bean: TraPayBean) {
        viewModelScope.launch {
            // payV2 blocks until the Alipay flow ends, so it runs on IO. The true flag lets the
            // SDK show its own loading view.
            val map = withContext(Dispatchers.IO) {
                val aliPay = PayTask(activity)
                return@withContext aliPay.payV2(bean.body, true)
            }

            withContext(Dispatchers.Main) {
                // Statuses 8000 and 6004 show nothing, so the user gets no feedback for them.
                val resultInfo = map["resultStatus"]
                when (resultInfo) {
                    //支付成功
                    "9000" -> {
                        showPaySuccess()
                    }
                    //支付失败
                    "4000" -> {
                        showToast("支付未成功，请重新支付")
                    }
                    //网络连接出错
                    "6002" -> {
                        showToast("网络错误")
                    }
                    //支付宝重复请求
                    "5000" -> {

                        showToast("订单已支付")
                    }
                    //支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
                    "8000" -> {
                    }
                    //其它支付错误
                    "6004" -> {
                    }

                    else -> {
                        showToast("支付未成功，请重新支付")
                    }
                }
            }


        }
    }

    private fun startWechatPay(bean: TraPayBean) {
        // "Sign=WXPay" is the fixed package value that the WeChat pay request expects.
        val wechatPayBean = WechatPayBean(
            bean.appid, bean.noncestr, "Sign=WXPay", bean.partnerid,
            bean.prepayid, bean.sign, bean.timestamp
        )

        // The host screen is expected to launch this intent for result with request code 1.
        startActivityForResult.value = Pair(payRequestCode, Intent().apply {
            setClass(context, WXPayEntryActivity::class.java)
            putExtra("data", wechatPayBean)
        })

    }

    private fun showPaySuccess() {
        startActivity.value = Intent().apply {
            setClass(context, TraPaySuccessActivity::class.java)
            putExtra("data", orderNo)
            // The refresh event is posted inside apply, before the success intent is published.
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }

        // Setting this after startActivity closes the payment screen once the success screen has
        // been requested.
        finishActivity.value = true
    }

}
