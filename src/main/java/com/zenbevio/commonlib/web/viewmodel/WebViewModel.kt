/*
 * Runs Alipay payment and authorization through the Alipay SDK, then reports the outcome on the
 * main thread. Each SDK flow launches in viewModelScope, makes the blocking SDK call on the IO
 * dispatcher, and switches to Main before navigating or posting EventBus events. For
 * authorization, the SDK's result string is split into a map to extract the auth code. Two smaller
 * helpers open a payment web view or a mini program described by a JSON string.
 */
package com.zenbevio.commonlib.web.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.AliPayAuthResultEvent
import com.zenbevio.commonlib.event.WebPayResultEvent

import app.navigation.Navigator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class WebViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Set to true only when payment does not return status "9000"; nothing in this class sets it
     * back to false.
     */
    val resultLiveData: MutableLiveData<Boolean> = MutableLiveData();
    /**
     * 支付宝支付
     */
    fun pay(activity: Activity, orderNo: String, data: String, openType: Int = 0) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                val alipay = PayTask(activity)
                alipay.payV2(data, true)
            }
            withContext(Dispatchers.Main) {
                // A missing resultStatus gives null, which falls into the else branch like any
                // other non-"9000" status.
                when (res["resultStatus"]) {
                    "9000" -> {
                        // On success, openType 0 opens the pay-success screen and 1 posts a
                        // success event; any other value does nothing.
                        when (openType) {
                            0 -> {
                                Navigator.openPaySuccess(activity, orderNo)
                            }
                            1 -> {
                                val webPayResultEvent = WebPayResultEvent(orderNo, true)
                                EventBus.getDefault().post(webPayResultEvent)
                            }
                        }
                    }
                    else -> {
                        // Failure both flags the LiveData and posts a failure event for the same
                        // order.
                        resultLiveData.setValue(true)
                        val webPayResultEvent = WebPayResultEvent(orderNo, false)
                        EventBus.getDefault().post(webPayResultEvent)
                    }
                }
            }
        }
    }

    fun authAlipay(activity: Activity, authInfo: String) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                val alipay = AuthTask(activity)
                alipay.authV2(authInfo, true)
            }
            withContext(Dispatchers.Main) {
                when (res["resultStatus"]) {
                    "9000" -> {
                        val payResult = parseResult(res["result"])
                        val authcode = payResult["auth_code"]
                        // A "9000" status without auth_code is reported the same way as a
                        // cancellation: the message text is the payload and the flag is false.
                        if (authcode == null) {
                            EventBus.getDefault()
                                .post(AliPayAuthResultEvent("您已取消授权", false))
                        } else {
                            //发送授权码
                            EventBus.getDefault().post(AliPayAuthResultEvent(authcode, true))
                        }
                    }
                    else -> {
                        //发送取消授权结果
                        EventBus.getDefault()
                            .post(AliPayAuthResultEvent("您已取消授权", false))
                    }
                }
            }
        }
    }

    /**
     * Splits on "&" then "="; for example, "a=1&b&c=x=y&" gives {a=1, b="", c=x}. Text after a
     * second "=" is dropped, empty segments are skipped, and a repeated key keeps its last value.
     * A null query yields an empty map.
     */
    private fun parseResult(query: String?): Map<String, String> {
        val result: MutableMap<String, String> = LinkedHashMap()
        if (query == null) return result
        for (item in query.split("&")) {
            val itemList = item.split("=")
            if (itemList.size > 1) {
                result[itemList[0]] = itemList[1]
            } else if (!itemList[0].equals("")) {
                result[itemList[0]] = ""
            }
        }
        return result
    }

    /**
     * 支付宝支付
     */
    fun payAlipay(activity: Activity, orderNo: String, payUrl: String) {
        // Unlike pay, this does not call the SDK; it only opens a web view screen with the URL.
        Navigator.openPayWebView(activity, orderNo, payUrl)
    }

    fun openMiniProgram(activity: Context, str: String) {
        // JSONObject throws JSONException on malformed input, and optString returns an empty
        // string for missing keys.
        var jsonObject = JSONObject(str)
        var path = jsonObject.optString("path")
        var appId = jsonObject.optString("appid")
        Common.getInstance().goTarget(activity, 2, path, null, appId)
    }
}
