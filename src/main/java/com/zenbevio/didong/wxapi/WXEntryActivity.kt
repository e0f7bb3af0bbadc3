/*
 * Receives WeChat SDK callbacks. When started with a non-empty "data" string extra, it also sends
 * a userinfo authorization request carrying that string as its state. Replies reach onResp through
 * handleIntent, both at creation and for later intents. onResp either posts a mini program result
 * event or returns the whole response as a bundle, then finishes. The resumed flag closes the
 * activity on any resume after the first.
 */
package com.zenbevio.didong.wxapi

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.zenbevio.commonlib.event.WechatSeverPayResultEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    /**
     * This stays false until the first onResume finishes; every later resume then calls finish.
     */
    private var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        api.registerApp("YOUR_WX_APP_ID")
        // Sends any SDK response already carried by the launching intent to onResp.
        api.handleIntent(intent, this)
        // Only a non-empty "data" extra starts authorization. Without it, the activity waits for a
        // response or for its next resume.
        if (!TextUtils.isEmpty(intent.getStringExtra("data"))) {
            sendAuthRequest()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(baseResp: BaseResp) {
        var intent = Intent()
        var bundle = Bundle()
        baseResp.toBundle(bundle)
        // Mini program replies go out through EventBus, with a null extMsg replaced by an empty
        // string. The result intent for this case carries no data.
        if (baseResp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            val resp = baseResp as WXLaunchMiniProgram.Resp
            val extMsg: String = resp.extMsg ?: ""
            EventBus.getDefault().post(WechatSeverPayResultEvent(extMsg, true));
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // All other response types, including authorization, go back to the caller as the
            // serialized response under "data".
            intent.putExtra("data", bundle)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (resumed) {
            finish()
        }
        resumed = true
    }

    private fun sendAuthRequest() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = intent.getStringExtra("data")
        api.sendReq(req)
    }
}
