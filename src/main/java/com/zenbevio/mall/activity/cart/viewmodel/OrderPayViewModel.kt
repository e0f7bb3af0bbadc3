/*
 * Drives an order payment screen. It reads the order from the launching Intent, loads the user's
 * assets and the payment environment, works out how much of the total the two point types and the
 * account balance cover, and then starts payment through a mini program, a WeChat entry activity,
 * the Alipay SDK or a web page. Results reach the UI through LiveData fields and the base class's
 * startActivity, startActivityForResult and finishActivity signals, while EventBus posts tell
 * other screens to close or refresh. loadFromIntent has to run first, because most later methods
 * dereference orderBean with !!.
 */
package com.zenbevio.mall.activity.cart.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alipay.sdk.app.PayTask
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.base.PayWebViewActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.CreatOrderBean
import com.zenbevio.commonlib.bean.PayEnvBean
import com.zenbevio.commonlib.bean.WechatPayBean
import com.zenbevio.commonlib.event.FinishTempActivityEvent
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.didong.wxapi.WXPayEntryActivity
import com.zenbevio.mall.activity.cart.ui.OrderPaySuccessActivity
import com.zenbevio.mall.activity.order.ui.UserMallOrderActivity
import com.zenbevio.mall.bean.OrderNumberBean
import com.zenbevio.mall.bean.UserProperty
import com.tencent.mm.opensdk.modelpay.PayResp
import app.util.Logger
import app.util.parseTwoDecimals
import app.order.OrderDetail
import g.m.d.b.a.order.OrderRepository
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 订单支付VM
 */
class OrderPayViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Sent with the WeChat entry Intent and checked again in onPayResult, so both sides always use
     * the same value.
     */
    val requestCode = 1

    private val repository = OrderRepository()

    private val propertyData = MutableLiveData<UserProperty>()

    val propertyLive: LiveData<UserProperty> = propertyData

    private val balanceDeduction = MutableLiveData<Double>()

    val balanceDeductionLive: LiveData<Double> = balanceDeduction

    // 订单信息
    var orderBean: OrderNumberBean? = null

    /**
     * Stays 2 when the Intent has no "order_type", and in pay-from-order mode. It is forwarded to
     * the success screen, to the payment request and to the mini program path.
     */
    private var orderType: Int = 2

    /**
     * Set to amount_to_be_paid in pay-from-order mode and to the order total otherwise.
     */
    val balanceLive = MutableLiveData(0.0)

    /**
     * These flags decide whether blueUsed and greenUsed count. Blue starts off and green starts
     * on. Callers read them with !!, so they must never hold null.
     */
    val blueEnabled = MutableLiveData(false)
    val greenEnabled = MutableLiveData(true)

    /**
     * Starts off, so balanceDeduction stays 0 until the user enables the balance.
     */
    val balanceEnabled = MutableLiveData(false)

    /**
     * submitPay treats 1 as WeChat and 2 as Alipay. It swaps in 3 when nothing is left to pay.
     */
    val payWay = MutableLiveData(2)

    private val payType = MutableLiveData<Int>()

    val payTypeLive: LiveData<Int> = payType

    /**
     * Set from the "pay_type" extra. It picks payWithBalance over payByType and changes which
     * events are posted on success or exit.
     */
    var payFromOrder = false

    var greenPay = 0

    private val payEnvData = MutableLiveData<PayEnvBean>()

    val payEnvLive: LiveData<PayEnvBean> = payEnvData

    /**
     * Plain copy of payEnvData for payByType and openApplet. Both read it with !!, so they throw
     * if loadPayEnv has not succeeded yet.
     */
    private var payEnv: PayEnvBean? = null

    /**
     * Amount still to pay after points and balance, rounded to two decimals and never below zero.
     */
    private val propertyDeduction = MutableLiveData<Double>()

    val propertyDeductionLive: LiveData<Double> = propertyDeduction

    //蓝色积分抵扣
    val blueDeductionLive = MutableLiveData<Int>()

    //绿色积分抵扣
    val greenDeductionLive = MutableLiveData<Int>()

    val finishLive = MutableLiveData<Boolean>()

    val alertLive = MutableLiveData<Boolean>()

    /**
     * Point counts the user picked. They only count while the matching enabled flag is true.
     */
    private var greenUsed = 0
    private var blueUsed = 0

    private fun loadPayEnv(orderNo: String) {
        // The result is stored twice: the LiveData is for observers and the field is for
        // synchronous reads during payment.
        launch({ repository.getPayEnv(orderNo) }, { res ->
            if (res.code == 0 && res.data != null) {
                payEnvData.value = res.data
                payEnv = res.data
            } else {
                showOtherResult(res)
            }
        }, isShowState = true)
    }

    fun getOrderType() = orderType

    fun setOrderType(orderType: Int) {
        this.orderType = orderType
    }

    /**
     * Publishes the point caps. It runs only after propertyData is filled, because with null
     * property data both caps come out as 0.
     */
    private fun refreshDeductionValues() {
        greenDeductionLive.value = getMaxBlueScallop()
        blueDeductionLive.value = getMaxGreenScallop()
    }

    /**
     * 获取用户资产
     */
    private fun loadUserProperty() {
        launch(block = { repository.getUserProperty() }, success = { res ->
            if (res.code == 0 && res.data != null) {
                // Property data is published before recalculating, because both
                // refreshDeductionValues and recalculateDeduction read propertyData.value.
                propertyData.value = res.data

                refreshDeductionValues()
                recalculateDeduction()
            } else {
                showOtherResult(res)
            }
        }, isShowState = true)
    }

    /**
     * Opens the success screen with the order number, the payFromOrder flag and orderType. It then
     * posts a close event in pay-from-order mode, or an OrderDetail with status 2 and list 0..3
     * otherwise, then asks for a user info refresh and closes this screen. orderBean must be
     * non-null here.
     */
    private fun finishPaySuccess() {
        Intent().also {
            it.setClass(context, OrderPaySuccessActivity::class.java)
            it.putExtra("data", orderBean!!.order_no)
            it.putExtra("pay_type", payFromOrder)
            it.putExtra("order_type", orderType)
            startActivity.value = it
        }
        if (payFromOrder) {
            EventBus.getDefault()
                .post(FinishTempActivityEvent())
        } else {
            EventBus.getDefault()
                .post(
                    OrderDetail(
                        orderBean!!.order_no ?: "",
                        2,
                        arrayListOf(0, 1, 2, 3)
                    )
                )
        }
        EventBus.getDefault()
            .post(RefreshUserInfoEvent(3))

        finishActivity.value = true
    }

    /**
     * Example: total 100, green 30 enabled, blue off, balance enabled with 50. Since 50 < 70, the
     * balance used is 50 and 100-30-50 = 20 is left. With a balance of 80, 80 >= 70, so 70 is used
     * and 0 is left. A negative balance counts as 0. orderBean must already be set.
     */
    private fun recalculateDeduction() {
        val blue = if (blueEnabled.value!!) blueUsed else 0
        val green = if (greenEnabled.value!!) greenUsed else 0
        val property = if (balanceEnabled.value!! && propertyData.value != null) {
            if (propertyData.value!!.money >= orderBean!!.total - green - blue) {
                (orderBean!!.total - green - blue).parseTwoDecimals()
            } else {
                if (propertyData.value!!.money > 0) propertyData.value!!.money else 0.0
            }
        } else {
            0.0
        }
        // Points alone can exceed the total, so the remainder is clamped to zero.
        var propertyDeduction = orderBean!!.total - green - property - blue
        if (propertyDeduction < 0) propertyDeduction = 0.0

        propertyDeduction.parseTwoDecimals().also { this.propertyDeduction.value = it }
        property.parseTwoDecimals().also { balanceDeduction.value = it }
    }

    /**
     * Only RESULT_OK with the matching request code and data is handled, and anything else is
     * ignored. The PayResp is rebuilt from the "data" bundle. Error code 0 means success, and any
     * other code raises the alert.
     */
    fun onPayResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode && data != null) {
            val payResp = PayResp()
            val bundle = data.getBundleExtra("data")
            payResp.fromBundle(bundle)
            if (payResp.errCode != 0) {
                alertLive.value = true
            } else {
                finishPaySuccess()
            }
        }
    }

    /**
     * payType 1 and 2 become the pay_way configured for WeChat or Alipay in payEnv, and other
     * values pass through unchanged. Sign type 4 hands off to the mini program with no server call
     * here. Otherwise the server order is requested, and its reply is routed by sign type: 1 goes
     * to the WeChat entry, 2 or 11 to the Alipay SDK, and 5 or 6 to a web page built from
     * paySignData.
     */
    private fun payByType(
        activity: Activity,
        greenDeduction: Int,
        blueDeduction: Int,
        payType: Int
    ) {
        val signType = when (payType) {
            1 -> payEnv!!.wechatpay.pay_way
            2 -> payEnv!!.alipay.pay_way
            else -> payType
        }
        if (signType == 4) {
            openApplet(
                orderBean!!.order_no!!,
                orderBean!!.total,
                propertyDeduction.value!!,
                balanceDeduction.value!!,
                greenDeduction,
                orderType,
                blueDeduction
            )
        } else {
            launch({
                repository.requestWechatPay(
                    orderBean!!.order_no!!,
                    orderBean!!.total,
                    propertyDeduction.value!!,
                    balanceDeduction.value!!,
                    greenDeduction,
                    signType,
                    orderType,
                    blueDeduction
                )
            }, { res ->
                if (res.code == 0) {
                    // 金额为0时，直接支付成功
                    if (propertyDeduction.value!! == 0.0) {
                        finishPaySuccess()
                    } else {
                        if (res.data != null) {
                            when (signType) {
                                1 -> startWxPayEntry(res.data!!)
                                2, 11 -> {
                                    startAlipay(activity, res.data!!)
                                }
                                5, 6 -> {
                                    openWebPay(res.data!!.paySignData!!)
                                }
                                else -> showToast("支付方式不存在")
                            }
                        } else {
                            showOtherResult(res)
                        }
                    }
                } else {
                    showOtherResult(res)
                }
            }, isShowLoadingProgress = true)
        }
    }

    /**
     * Pay-from-order path. It sends the order number, green points and balance, but no blue
     * points. On a non-zero remainder, payType 1 goes to the WeChat entry and every other value
     * goes to Alipay.
     */
    private fun payWithBalance(
        activity: Activity,
        greenDeduction: Int,
        payType: Int
    ) {
        launch({
            repository.requestWechatRecharge(
                orderBean!!.order_no!!,
                greenDeduction,
                balanceDeduction.value!!,
                payType
            )
        }, { res ->
            if (res.code == 0) {
                if (propertyDeduction.value!! == 0.0) {
                    finishPaySuccess()
                } else {
                    if (res.data != null) {
                        if (payType == 1) {
                            startWxPayEntry(res.data!!)
                        } else {
                            startAlipay(activity, res.data!!)
                        }
                    } else {
                        showOtherResult(res)
                    }
                }
            } else {
                showOtherResult(res)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * Builds a mini program path carrying the order number, the amounts and the session token. It
     * opens that path under the WeChat app id from payEnv. The screen then closes at once, with no
     * result waited for.
     */
    private fun openApplet(
        orderNo: String,
        total: Double,
        orderPrice: Double,
        balance: Double,
        greenDeduction: Int,
        orderType: Int,
        blueDeduction: Int
    ) {
        val url =
            "/pages/payOrder/payOrder?signtype=4&orderNo=$orderNo&total=$total&orderPrice=$orderPrice&account_money=$balance&blue_scallop=${greenDeduction}&order_type=$orderType&green_scallop=$blueDeduction&token=${Common.instance.token}"
        Common.instance.dumpToApplets(context, payEnv!!.wechatpay.app_id, url)

        finishLive.value = true
    }

    /**
     * The outcome comes back through onPayResult under requestCode.
     */
    private fun startWxPayEntry(weChatBean: WechatPayBean) {
        val data = Intent()
        data.setClass(context, WXPayEntryActivity::class.java)
        data.putExtra("data", weChatBean)
        startActivityForResult.value = Pair(requestCode, data)
    }

    private fun startAlipay(activity: Activity, payBean: WechatPayBean) {
        // Runs in viewModelScope, so the job is cancelled if the ViewModel is cleared. payV2
        // blocks, so it runs on the IO dispatcher.
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // 调用sdk发起支付
                val alipay = PayTask(activity)
                alipay.payV2(payBean.body, true)
            }

            // 切回主线程更新UI
            withContext(Dispatchers.Main) {
                // 支付结果处理
                when (result["resultStatus"]) {
                    "9000" -> {
                        finishPaySuccess()
                    }
                    else -> {
                        alertLive.value = true
                        finishToOrderList()
                    }
                }
            }
        }
    }

    fun isPayFromOrder() = payFromOrder

    private fun isAlipayInstalled(): Boolean {
        // Alipay counts as installed when some activity resolves its URL scheme.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return intent.resolveActivity(context.packageManager) != null
    }

    /**
     * WeChat is detected by scanning the installed packages for its package name, ignoring case.
     */
    private fun isWechatInstalled() =
        context.packageManager.getInstalledPackages(0).any {
            it.packageName.equals("com.tencent.mm", ignoreCase = true)
        }

    private fun checkAndPay(
        activity: Activity,
        greenDeduction: Int,
        blueDeduction: Int,
        payType: Int
    ) {
        // Re-fetches the user's assets just before paying. Only the response code is checked, and
        // the returned data is not used.
        launch(block = { repository.getUserProperty() }, success = { res ->
            if (res.code == 0) {
                if (isPayFromOrder()) {
                    payWithBalance(activity, greenDeduction, payType)
                } else {
                    payByType(activity, greenDeduction, blueDeduction, payType)
                }
            } else {
                showOtherResult(res)
            }
        }, showLoading = true)
    }

    private fun openWebPay(payUrl: String) {
        // Signals the current screen to close before opening the payment web page.
        finishLive.value = true
        Intent().also {
            it.setClass(context, PayWebViewActivity::class.java)
            it.putExtra("payUrl", payUrl)
            startActivity.value = it
        }
    }

    //可用积分
    fun getMaxBlueScallop(): Int {
        // Caps blue points at the whole part of total minus blueUsed. For example, total 99.5 with
        // blueUsed 0 and 120 points gives floor(99.5) = 99. With 50 points the cap is 50. With no
        // property data the cap is 0.
        return when {
            propertyData.value == null -> 0
            orderBean != null && propertyData.value!!.blue_scallop > (orderBean!!.total - blueUsed) -> Math.floor(
                orderBean!!.total - blueUsed
            ).toInt()
            else -> propertyData.value!!.blue_scallop
        }
    }

    //可用积分
    fun getMaxGreenScallop(): Int {
        // Same cap rule as the blue points, using green_scallop and greenUsed.
        return when {
            propertyData.value == null -> 0
            orderBean != null && propertyData.value!!.green_scallop > (orderBean!!.total - greenUsed) -> Math.floor(
                orderBean!!.total - greenUsed
            ).toInt()
            else -> propertyData.value!!.green_scallop
        }
    }

    fun loadFromIntent(intent: Intent?) {
        // Two modes. Pay-from-order builds all its state from the Intent with no asset request.
        // The other mode loads the order's pay environment and the user's assets from the server.
        payFromOrder = intent?.getBooleanExtra("pay_type", false) ?: false
        if (payFromOrder) {
            // A missing or wrong-typed extra closes the screen. Otherwise the order and the
            // property (blue points and money) are built locally from CreatOrderBean, and the
            // loading tip is hidden right away.
            val data = intent?.getSerializableExtra("data")
            if (data == null || data !is CreatOrderBean) {
                finishActivity.value = true
                return
            }
            balanceLive.value = data.amount_to_be_paid
            payType.value = 0
            changeLoadTip(LoadingTip.STATUS_HIDDEN)
            orderBean = OrderNumberBean(data.order_no, data.amount_to_be_paid)
            propertyData.value = UserProperty(data.blue_scallop, data.money, 0, 0)
            refreshDeductionValues()
            recalculateDeduction()
        } else {
            // The pay environment is requested only when an order number exists. A missing order
            // closes the screen before any asset load.
            orderBean = intent?.getParcelableExtra("data")
            orderType = intent?.getIntExtra("order_type", 2) ?: 2
            payType.value = intent?.getIntExtra("type", 0) ?: 0
            greenPay = intent?.getIntExtra("is_green_pay", 0) ?: 0
            if (orderBean != null && orderBean!!.order_no != null) {
                loadPayEnv(orderBean!!.order_no!!)
            }
            if (orderBean == null) {
                finishActivity.value = true
                return
            }
            balanceLive.value = orderBean!!.total
            loadUserProperty()
        }
    }

    /**
     * A disabled count does not change the result, so recalculation is skipped until the flag
     * turns on.
     */
    fun setBlueUsed(value: Int) {
        blueUsed = value
        if (blueEnabled.value!!) {
            recalculateDeduction()
        }
    }

    fun setGreenUsed(value: Int) {
        greenUsed = value
        if (greenEnabled.value!!) {
            recalculateDeduction()
        }
    }

    /**
     * Toggling any flag always recalculates, because it changes which inputs count.
     */
    fun setBalanceEnabled(value: Boolean) {
        balanceEnabled.value = value
        recalculateDeduction()
    }

    fun setGreenEnabled(enabled: Boolean) {
        greenEnabled.value = enabled
        recalculateDeduction()
    }

    fun setBlueEnabled(enabled: Boolean) {
        blueEnabled.value = enabled
        recalculateDeduction()
    }

    /**
     * In pay-from-order mode this only posts the close event. Otherwise it opens the order list at
     * position 1, using SINGLE_TOP and CLEAR_TOP so an existing list is reused and screens above
     * it are cleared. It then posts OrderDetail with -1 and list 0, 1.
     */
    fun finishToOrderList() {
        if (payFromOrder) {
            EventBus.getDefault()
                .post(FinishTempActivityEvent())
            finishActivity.value = true
        } else {
            Intent().also {
                it.setClass(context, UserMallOrderActivity::class.java)
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                it.putExtra("position", 1)
                startActivity.value = it
            }
            EventBus.getDefault().post(
                OrderDetail(
                    orderBean?.order_no ?: "",
                    -1,
                    arrayListOf(0, 1)
                )
            )
            finishActivity.value = true
        }
    }

    fun submitPay(activity: Activity) {
        // Disabled point types are sent as 0, matching what recalculateDeduction counted.
        val blueUsed = if (blueEnabled.value!!) this.blueUsed else 0
        val greenUsed = if (greenEnabled.value!!) this.greenUsed else 0
        // 待付金额为0时走余额支付
        val payWay =
            if (propertyDeduction.value == 0.0) 3 else this.payWay.value!!
        // The exact 0.0 comparison works because propertyDeduction was rounded to two decimals.
        // The app checks only apply to ways 1 and 2, so way 3 goes through unchecked.
        if (payWay == 1 && !isWechatInstalled()) {
            showToast("您还没有安装微信哦")
            return
        }

        if (payWay == 2 && !isAlipayInstalled()) {
            showToast("您还没有安装支付宝哦")
            return
        }
        Logger.warnTag("dd==", "${greenUsed},${blueUsed}")
        checkAndPay(activity, greenUsed, blueUsed, payWay)
    }

    //刷新用户可用余额
    fun refreshProperty() {
        loadUserProperty()
    }

    fun checkPayStatus() {
        // pay_status 0 counts as failure: a toast is shown and the user goes to the order list.
        // Every other status is treated as success.
        launch(block = { repository.getPayBack(orderBean!!.order_no!!) }, success = { res ->
            if (res.code == 0 && res.data != null) {
                if (res.data!!.pay_status == 0) {
                    showToast("支付失败")
                    finishToOrderList()
                } else {
                    finishPaySuccess()
                }
            } else {
                showOtherResult(res)
            }
        }, isShowState = true)
    }

}
