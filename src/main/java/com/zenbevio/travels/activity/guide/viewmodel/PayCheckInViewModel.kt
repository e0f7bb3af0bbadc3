/*
 * Runs the payment for a guide check-in fee. It loads the payment settings from the server, lets
 * the screen pick WeChat or Alipay, asks the server for payment data and sends the payment to the
 * WeChat app, the Alipay SDK, a WeChat mini program or a web page, based on the server's pay_way.
 * loadPayEnv must succeed before submitPay, because startPay and payByMiniProgram read payEnv with
 * !!. Results come back through onWechatPayResult, the Alipay coroutine, or queryPayStatus for the
 * mini program and web paths. On success each path posts the same two events and finishes the
 * activity.
 */
package com.zenbevio.travels.activity.guide.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.travel.api.TravelApiLocator
import com.alipay.sdk.app.PayTask
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.base.PayWebViewActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.PayEnvBean
import com.zenbevio.commonlib.bean.WechatPayBean
import com.zenbevio.commonlib.event.PaySuccessEvent
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.didong.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class PayCheckInViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Sent with the WeChat intent and checked again in onWechatPayResult, so results for other
     * request codes are ignored.
     */
    val requestCode = 1
    /**
     * Set only by a successful loadPayEnv.
     */
    private var payEnv: PayEnvBean? = null
    /**
     * Replaced on every startPay call. queryPayStatus reads it with !!, so a status query needs a
     * started payment first.
     */
    private var orderNo: String? = null

    val payWay = MutableLiveData(1)    // 1微信支付 2支付宝支付
    val payFailed = MutableLiveData<Boolean>()
    /**
     * Set true only by the mini program and web view paths. Their outcome does not come back to
     * this view model, so the screen can react by calling queryPayStatus.
     */
    val paySubmitted = MutableLiveData<Boolean>() // 按下支付
    private val payEnvLiveData = MutableLiveData<PayEnvBean>()
    val payEnvInfo: LiveData<PayEnvBean> = payEnvLiveData

    private val payAmount = "0.01"

    /**
     * 使用微信App支付
     * @param payBean 支付参数对象
     */
    private fun startWechatPayActivity(payBean: WechatPayBean?) {
        // The base activity launches this intent for a result. The reply is handled by
        // onWechatPayResult under the same requestCode.
        startActivityForResult.value = Pair(requestCode, Intent().apply {
            setClass(context, WXPayEntryActivity::class.java)
            putExtra("data", payBean)
        })
    }

    /**
     * 调用支付宝支付
     * @param bean 支付参数对象
     */
    private fun payWithAlipay(activity: Activity, bean: WechatPayBean) {
        viewModelScope.launch {
            // payV2 blocks until the payment ends, so it runs on the IO dispatcher and the result
            // is handled on Main.
            val result = withContext(Dispatchers.IO) {
                val alipay = PayTask(activity)
                alipay.payV2(bean.body, true)
            }
            withContext(Dispatchers.Main) {
                result.apply {
                    // Only resultStatus "9000" counts as success. Any other value, or a missing
                    // key, sets payFailed.
                    when (this["resultStatus"]) {
                        "9000" -> {
                            EventBus.getDefault().post(PaySuccessEvent())
                            EventBus.getDefault().post(RefreshUserInfoEvent())
                            finishActivity.value = true
                        }
                        else -> payFailed.value = true
                    }
                }
            }
        }
    }

    private fun isAlipayInstalled(): Boolean {
        // Checks whether any activity can open the alipays scheme, instead of looking up a package
        // name.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    private fun isWechatInstalled(): Boolean {
        val packageManager = context.getPackageManager()
        // Walks every installed package and compares names without regard to case. It stops at the
        // first match.
        val packageInfoList = packageManager.getInstalledPackages(0)
        var installed = false
        for (i in packageInfoList.indices) {
            val pn = packageInfoList[i].packageName
            if (pn.equals("com.tencent.mm", true)) {
                installed = true
                break
            }
        }
        return installed
    }

    /**
     * 启动支付
     */
    private fun startPay(activity: Activity, payType: Int) {
        orderNo = createOrderNo()
        // Payment types 1 and 2 are mapped to the way set by the server in payEnv. Any other value
        // is used unchanged as the way.
        val way = when (payType) {
            1 -> {
                payEnv!!.wechatpay.pay_way
            }
            2 -> {
                payEnv!!.alipay.pay_way
            }
            else -> {
                payType
            }
        }
        // Way 3 makes no server request. The new order number goes straight to the mini program.
        if (way == 3) {
            payByMiniProgram(orderNo!!, payAmount)
        } else {
            launch({
                TravelApiLocator.api().payEntryFee(way, 3, orderNo!!)
            }, {
                // Way 1 opens the WeChat entry activity. Way 2 runs the Alipay SDK with data.body.
                // Ways 4 and 5 load paySignData in a web view. Any other way only shows a toast.
                if (it.code == 0 && it.data != null) {
                    when (way) {
                        1 -> {
                            startWechatPayActivity(it.data!!)
                        }
                        2 -> {
                            payWithAlipay(activity, it.data!!)
                        }
                        4, 5 -> {
                            openPayWebView(it.data!!.paySignData!!)
                        }
                        else -> {
                            showToast("支付方式不存在")
                        }
                    }
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
        }

    }

    private fun openPayWebView(url: String) {
        // Set before the web page opens, so the screen knows to query the status when it comes
        // back.
        paySubmitted.value = true
        startActivity.value = Intent().apply {
            setClass(context, PayWebViewActivity::class.java)
            putExtra("payUrl", url)
        }
    }

    private fun createOrderNo(): String {
        val calendar = Calendar.getInstance()
        // Joins the user id with the time fields, without zero padding. For example, month 1 day
        // 12 and month 11 day 2 both add the digits 112.
        return Common.instance.id.toString() +
                calendar[Calendar.YEAR] +
                (calendar[Calendar.MONTH] + 1) +
                calendar[Calendar.DAY_OF_MONTH] +
                calendar[Calendar.HOUR_OF_DAY] +
                calendar[Calendar.MINUTE] +
                calendar[Calendar.SECOND]
    }

    /**
     * 调用微信小程序支付
     * @param orderNo 订单号
     * @param total 支付金额
     */
    private fun payByMiniProgram(orderNo: String, total: String) {
        // The values are joined into the query string without URL encoding.
        val wechatPayPath = "/pages/payOrder/payOrder?" +
                "signtype=7" +
                "&orderNo=" + orderNo +
                "&total=" + total +
                "&token=" + Common.instance.token

        // Opens the mini program named by the app_id in the WeChat settings of payEnv.
        Common.instance.dumpToApplets(context, payEnv!!.wechatpay.app_id, wechatPayPath)
        paySubmitted.value = true
    }

    /**
     * 获取当前支付宝微信支付方式
     */
    fun loadPayEnv() {
        launch({
            TravelApiLocator.api().getGuidePayEnv()
        }, {
            if (it.code == 0 && it.data != null) {
                // Feeds the UI through LiveData and keeps a private copy that startPay reads.
                payEnvLiveData.value = it.data
                payEnv = it.data
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * 按当前选择的支付方式发起支付
     */
    fun submitPay(activity: Activity) {
        // 查看是否安装微信
        val way = payWay.value!!
        // Only ways 1 and 2 have an install check. payWay starts at 1, and any other value goes
        // straight to startPay.
        if (way == 1 && !isWechatInstalled()) {
            showToast("您还没有安装微信哦")
            return
        }
        if (way == 2 && !isAlipayInstalled()) {
            showToast("您还没有安装支付宝哦")
            return
        }
        startPay(activity, way)
    }

    fun queryPayStatus() {
        launch({
            TravelApiLocator.api().getGuideOrderStatusAfterPayment(orderNo!!)
        }, {
            if (it.code == 0 && it.data != null) {
                // Only pay_status 0 is shown as a failure. Any other value is treated as paid.
                when (it.data!!.pay_status) {
                    0 -> {
                        showToast("支付失败")
                    }
                    else -> {
                        EventBus.getDefault().post(PaySuccessEvent())
                        EventBus.getDefault().post(RefreshUserInfoEvent())
                        finishActivity.value = true
                    }
                }
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * 微信App支付回调
     */
    fun onWechatPayResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that are not RESULT_OK, have another request code or carry null data are dropped
        // without any signal.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (data != null) {
                val payResp = PayResp()
                // Rebuilds the WeChat response from the bundle under "data". errCode 0 is success,
                // and any other code sets payFailed.
                payResp.fromBundle(data.getBundleExtra("data"))
                when (payResp.errCode) {
                    0 -> {
                        // 支付成功
                        EventBus.getDefault().post(PaySuccessEvent())
                        EventBus.getDefault().post(RefreshUserInfoEvent())
                        finishActivity.value = true
                    }
                    else -> payFailed.value = true
                }
            }
        }
    }

}
