/*
 * Runs the checkout payment flow. loadPayEnv fetches the channel settings, and pay checks that the
 * chosen app is installed. startPayment then creates a pay record on the server and hands the
 * returned data to WeChat, Alipay, a WeChat mini program or a web page. Results reach the screen
 * as LiveData signals or base-class navigation values, and onPaySuccess is the shared exit. payEnv
 * must be loaded before paying through channel 1 or 2, and payNo, set by each payment attempt, is
 * what checkPayStatus later queries.
 */
package com.zenbevio.merchant.activity.store.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.store.api.StoreRepository
import com.alipay.sdk.app.PayTask
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.base.PayWebViewActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.PayEnvBean
import com.zenbevio.commonlib.bean.WechatPayBean
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.didong.wxapi.WXPayEntryActivity
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.store.ui.PaySuccessActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PaymentSettlementViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Request code sent with the WeChat pay activity; the host must match it when it handles the
     * activity result.
     */
    val activityResultCode:Int = 1

    private val repository = StoreRepository()
    /**
     * Sent as pay_type. A total of 0 uses retryPayType, which skips any channel and calls
     * onPaySuccess once the server accepts; any other total uses defaultPayType.
     */
    private val defaultPayType = 1
    private val retryPayType = 2

    /**
     * Selected channel code, starting at 1; pay checks WeChat for 1 and Alipay for 2.
     */
    val payWayLive = MutableLiveData<Int>(1)
    val payDoneLive = MutableLiveData<Boolean>()
    val payStartedLive = MutableLiveData<Boolean>()

    private var payNo:String? = null
    private var payEnv:PayEnvBean? = null
    private val payEnvLive = MutableLiveData<PayEnvBean>()
    /**
     * Read-only view of payEnvLive for observers, while the payEnv field keeps the same value for
     * use inside this class.
     */
    val payEnvData = payEnvLive as LiveData<PayEnvBean>
    private fun isAlipayInstalled(): Boolean {
        // Alipay counts as installed when any activity resolves this URI scheme; no package name
        // is looked up.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    private fun isWechatInstalled(): Boolean {
        val packageManager: PackageManager = context.packageManager
        val pinfo = packageManager.getInstalledPackages(0)
        // Linear scan of every installed package, matching the name without regard to case.
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            if (pn.equals("com.tencent.mm", ignoreCase = true)) {
                return true
            }
        }
        return false
    }


    /**
     * 使用支付宝进行支付
     */
    private fun payWithAlipay(activity: Activity, data: WechatPayBean) {
        // payV2 blocks until the user finishes, so it runs on the IO dispatcher, and the result
        // map is handled back on Main, where LiveData and toasts are touched.
        viewModelScope.launch {
            // Main线程
            withContext(Dispatchers.IO){
                // 子线程内进行支付
                PayTask(activity).payV2(data.body, true)
            }.let { result ->
                // 完成支付并解析结果消息
                withContext(Dispatchers.Main) {
                    // Only 9000 leads to onPaySuccess; 6002, 4000 and 5000 each show their own
                    // toast, and any other status only sets payDoneLive.
                    when (result["resultStatus"]) {
                        ("9000") -> {
                            onPaySuccess()
                        }
                        "6002" -> {
                            showToast(R.string.net_error)
                        }
                        "4000" -> {
                            showToast(R.string.pay_error_hint)
                        }
                        "5000" -> {
                            showToast(R.string.order_paid)
                        }
                        else -> {
                            payDoneLive.value = true
                        }
                    }
                }
            }
        }
    }


    /**
     * 开始微信支付
     */
    private fun startWechatPayActivity(wxpay: WechatPayBean) {
        // Posted as a (request code, intent) pair for the base class to launch, with the
        // WechatPayBean carried as the data extra.
        startActivityForResult.value =
            activityResultCode to Intent().also { intent ->
                intent.setClass(context, WXPayEntryActivity::class.java)
                intent.putExtra("data", wxpay)
            }
    }

    /**
     * 进入微信小程序
     */
    private fun openWechatMiniProgram(orderno: String, total: String) {
        val invokePath = "/pages/payOrder/payOrder?signtype=6&orderNo=${orderno}&total=${total}&token=${Common.instance.token}"
        // payEnv must already be set by loadPayEnv, or the !! throws.
        Common.instance.dumpToApplets(context, payEnv!!.wechatpay.app_id, invokePath)
        // Set after the hand-off, since no server response follows on this path.
        payStartedLive.value = true
    }

    /**
     * 在网页中打开支付链接
     */
    private fun openWebPay(payurl: String) {
        payStartedLive.value = true
        startActivity.value = Intent().also { intent ->
            intent.setClass(context, PayWebViewActivity::class.java)
            intent.putExtra("payUrl", payurl)
        }
    }

    /**
     * 支付成功
     */
    fun onPaySuccess() {
        // Subscribers reload user info from this event before the success screen replaces this
        // one.
        EventBus.getDefault().post(RefreshUserInfoEvent())
        startActivity.value = Intent().also { intent ->
            intent.setClass(context, PaySuccessActivity::class.java)
        }
        finishActivity.value = true
    }

    /**
     * 生成支付单号
     */
    private fun generatePayNo(): String {
        // Puts the user id in front of a millisecond timestamp; the result becomes payNo for both
        // the server request and checkPayStatus.
        val cal = Calendar.getInstance()
        // Fields are zero-padded and end in milliseconds, so each date and time gives its own number.
        return Common.instance.id.toString() + SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(cal.time)
    }


    private fun startPayment(activity: Activity, pay_type: Int, total: String, way_code:Int) {
        payNo = generatePayNo()
        // Channel codes 1 and 2 become the server-side pay_way from payEnv, which must be loaded.
        // Any other code, such as 0 from a zero-total call, passes through unchanged.
        val payWay = when (way_code) {
            1 -> payEnv!!.wechatpay.pay_way
            2 -> payEnv!!.alipay.pay_way
            else -> way_code
        }
        // pay_way 4 opens the mini program directly and sends nothing to createWechatPay.
        if(payWay == 4) {
            openWechatMiniProgram(payNo!!, total)
            return
        }
        launch({
            repository.createWechatPay(pay_type, payWay, total, payNo!!)
        }, {
            if (it.code == 0 && it.data != null) {
                // A retry-type payment needs no channel, so server acceptance counts as success.
                // For example, pay(activity, 0) gives way 0 and pay_type 2, so payWay 0 reaches
                // this branch.
                if(pay_type == retryPayType) {
                    onPaySuccess()
                    return@launch
                }
                // 5 and 6 both open paySignData as a web page; any payWay not listed shows a
                // toast.
                when(payWay) {
                    1 -> { startWechatPayActivity(it.data!!) }
                    2 -> { payWithAlipay(activity, it.data!!) }
                    5 -> { openWebPay(it.data!!.paySignData!!) }
                    6 -> { openWebPay(it.data!!.paySignData!!) }
                    else -> { showToast("支付方式不存在") }
                }
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    fun loadPayEnv() {
        launch({
            repository.getPayEnv()
        }, {
            if(it.code == 0 && it.data != null) {
                payEnvLive.value = it.data
                // Also kept in a field because startPayment and openWechatMiniProgram read it
                // directly.
                payEnv = it.data
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    fun checkPayStatus() {
        launch({
            // payNo comes from the last startPayment; calling this before any payment throws on
            // the !!.
            repository.getPayBackInfo(payNo!!)
        }, {
            if(it.code == 0 && it.data != null) {
                // Only pay_status 0 counts as failure; every other value goes to onPaySuccess.
                if(it.data!!.pay_status == 0)
                    showToast("支付失败")
                else
                    onPaySuccess()
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    fun pay(activity: Activity, total: Int) {
        // A total of 0 keeps way at 0; any other total uses the payWayLive channel. For example,
        // total 30 with payWayLive 2 gives way 2 and pay_type 1.
        var way = total
        way = if(way == 0) way else payWayLive.value!!
        var pay_type = if(total == 0) retryPayType else defaultPayType
        // Install checks cover only channels 1 and 2; any other way goes straight to startPayment.
        if(way == 1 && !isWechatInstalled()) {
            showToast("您还没有安装微信哦")
            return
        } else if(way == 2 && !isAlipayInstalled()) {
            showToast("您还没有安装支付宝哦")
            return
        }
        startPayment(activity, pay_type, total.toString(), way)
    }
}
