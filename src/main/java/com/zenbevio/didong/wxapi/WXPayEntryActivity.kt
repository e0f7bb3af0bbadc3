/*
 * Reached through the /user/wechatPay route. It reads a WechatPayBean from the "data" extra,
 * copies its fields into a WeChat payment request and sends it through the SDK while an empty
 * layout is shown. The payment reply arrives through handleIntent, in initView or onNewIntent, and
 * onResp hands it back to the caller as a bundle before finishing. A missing or wrongly typed
 * extra, an exception while sending, or a second onResume all finish the activity.
 * launchMiniProgram builds a mini program launch request from a WechatServerBean in the same
 * extra.
 */
package com.zenbevio.didong.wxapi

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.bean.WechatPayBean
import com.zenbevio.commonlib.bean.WechatServerBean
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@Route(path = "/user/wechatPay")
class WXPayEntryActivity : SimpleBaseActivity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI
    /**
     * This is set after the first resume. Any later resume, such as coming back from WeChat
     * without a reply, finishes the activity.
     */
    private var resumed = false

    override fun getContentLayoutId(): Int {
        return R.layout.activity_empty
    }

    override fun initView() {
        super.initView()
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        // Handles a response carried by the launching intent before the payment request goes out.
        api.handleIntent(intent, this);
        sendPayRequest();
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(baseResp: BaseResp) {
        var intent = Intent()
        var bundle = Bundle()
        // Every response type is returned unchanged as a bundle under "data"; errCode is not
        // checked here.
        baseResp.toBundle(bundle)
        intent.putExtra("data", bundle)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        if (resumed) {
            finish()
        }
        resumed = true
    }

    private fun sendPayRequest() {
        // The extra must be a WechatPayBean. Null or any other Parcelable type finishes the
        // activity without sending anything.
        val parcelableExtra = intent.getParcelableExtra<Parcelable>("data")
        if (parcelableExtra != null && parcelableExtra is WechatPayBean) {
            try {
                // Each field comes straight from the bean, except the timestamp, which is turned
                // into text by a string template.
                val req: PayReq? = PayReq()
                //微信分配的应用ID
                req?.appId = "YOUR_WX_APP_ID"
                //商户号
                req?.partnerId = parcelableExtra.partnerid
                //预支付交易会话ID
                req?.prepayId = parcelableExtra.prepayid
                //随机字符串
                req?.nonceStr = parcelableExtra.noncestr
                //时间戳
                req?.timeStamp = "${parcelableExtra.timestamp}"
                //扩展字段
                req?.packageValue = parcelableExtra.`package`
                //签名
                req?.sign = parcelableExtra.sign
                api.sendReq(req)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception while building or sending closes the activity without calling
                // setResult, so the caller receives the default cancelled result.
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Mirrors sendPayRequest but expects a WechatServerBean in "data". Any other type, or null,
     * finishes the activity.
     */
    private fun launchMiniProgram() {
        val parcelableExtra = intent.getParcelableExtra<Parcelable>("data")
        if (parcelableExtra != null && parcelableExtra is WechatServerBean) {
            try {
                val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
                req.userName = parcelableExtra.appid // 小程序原始id
                req.path = parcelableExtra.path      // 拉起小程序页面的路径
                // version_type must be non-null, numeric text. Otherwise the !! or the toInt call
                // throws and the catch finishes the activity; for example, "0" gives type 0.
                req.miniprogramType = parcelableExtra.version_type!!.toInt()// 开发版，体验版或正式版
                api.sendReq(req)
            } catch (e: Exception) {
                e.printStackTrace()
                finish()
            }
        } else {
            finish()
        }
    }
}
