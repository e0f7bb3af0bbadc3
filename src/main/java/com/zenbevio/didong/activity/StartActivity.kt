/*
 * A launch screen that decides where the app goes next. handleIntent runs on every entry: it
 * forwards push intents once the privacy agreement has been accepted, and it sends external
 * authorization requests to login or user authorization. Otherwise a 600 ms coroutine either shows
 * the agreement dialog or opens MainActivity. A push message cancels that coroutine and chooses
 * the destination itself. Both routes finish this activity.
 */
package com.zenbevio.didong.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.routes.AppConstants
import app.navigation.Navigator
import app.util.ActivityStack
import app.util.CacheManager
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.push.client.PushUtils
import app.push.client.listener.PushListener
import app.push.client.model.PushMessage
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshHomeEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.didong.MainActivity
import com.zenbevio.didong.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus

class StartActivity : SimpleBaseActivity() {

    /**
     * Holds the delayed splash coroutine so that a push message can cancel it. Without this, both
     * the timer and the push would navigate.
     */
    var job: Job? = null
    /**
     * Reads the push content as JSON. A non-empty id other than "0" with type "live-broadcast"
     * opens that live room. Any other case goes to the main page, including missing keys, where
     * getString throws and the exception is caught. Example: {"id":"12","type":"live-broadcast"}
     * opens room 12, while {"id":"0"} opens the main page.
     */
    private var pushListener: PushListener? = object : PushListener {
        override fun onMessage(pushMessage: PushMessage?) {
            pushMessage?.let {
                job?.cancel()
                if (!TextUtils.isEmpty(it.content)) {
                    try {
                        val jsonObject = JSONObject(it.content)
                        val id: String = jsonObject.getString("id")
                        if (!TextUtils.isEmpty(id) && id != "0") {
                            val type: String = jsonObject.getString("type")
                            when (type) {
                                "live-broadcast" -> {
                                    // 直播房间
                                    openLiveRoom(id)
                                    finish()
                                    // let is inline, so this returns from onMessage and skips the
                                    // main-page navigation below.
                                    return
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                Navigator.openMainPage(null)
                finish()
            }
        }
    }

    /**
     * 打开直播房间
     */
    private fun openLiveRoom(id: String) {
        // If MainActivity is already on the stack, only the audience screen is opened. Otherwise
        // the main page is started along with the room id.
        val mainActivity = ActivityStack.getInstance().findActivity(MainActivity::class.java)
        if (mainActivity == null) {
            Navigator.openMainWithLive(this, "live_form", id)
        } else {
            Navigator.openLiveAudience(this, id)
        }
    }

    private fun handleIntent() {
        // The default of true means the agreement has not been accepted yet, so push intents are
        // ignored until the user agrees.
        if (!CacheManager.getInstance().getBoolean("agreement_dialog", true)) {
            PushUtils.handlePushIntent(intent, pushListener)
        }
        // Auth data is cleared on every entry, including onNewIntent, before the external request
        // is checked.
        Common.getInstance().removeAuthData()
        val app_id = intent?.getStringExtra("app_id")
        val package_name = intent?.getStringExtra("package_name")
        // Both extras are required. If either one is missing, the activity stays open and the
        // splash timer chooses the route.
        if (app_id == null || package_name == null) {
            return
        }
        CacheManager.getInstance().putString("app_id", app_id)
        CacheManager.getInstance().putString("package_name", package_name)
        // Logged-out users go to login first and others go straight to authorization. In both
        // cases this screen then finishes.
        if (!Common.getInstance().checkIsLogin()) {
            Navigator.openLoginThrottled(this)
        } else {
            Navigator.openUserAuth(this)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the anonymous listener, which holds a reference to this activity.
        pushListener = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent lets handleIntent read the new extras instead of the original
        // launch intent.
        setIntent(intent)
        handleIntent()
    }

    override fun getContentLayoutId(): Int = R.layout.activity_start


    /**
     * The dialog cannot be dismissed by back or by an outside touch. The positive button accepts.
     * The first tap on the negative button shortens the message and relabels the button; a second
     * tap leaves.
     */
    private fun showAgreementDialog() {
        val dialogView= View.inflate(this, R.layout.user_dialog_agreement,null)
        val dialog =  Dialog(this, R.style.NormalDialogStyle)

        val tvContent = dialogView.findViewById<TextView>(R.id.tv_content)
        val tvNegativeText = dialogView.findViewById<TextView>(R.id.tv_negative_text)
        val tvPositiveText = dialogView.findViewById<TextView>(R.id.tv_positive_text)

        SpanUtils.with(tvContent)
            .append("欢迎使用晨光优选APP！晨光优选重视与保障您的个人隐私，我们依据准信的监管要求更新了")
            .append( "《晨光优选隐私协议》")
            .setClickSpan(ContextCompat.getColor(this, R.color.color_ffbb40),false, object :
                View.OnClickListener{
                override fun onClick(v: View) {
                    val activity: Activity = this@StartActivity
                    val intent = Intent()
                    intent.putExtra("web_url", AppConstants.privacyAgreementUrl)
                    if (intent.component == null) {
                        intent.setClass(activity, WebActivity::class.java)
                    }
                    activity.startActivity(intent)
                }
            })
            .append("我们非常重视您的个人信息保护。关于个人信息收集与使用的详细信息，您可点击查阅上述隐私保护协议进行了解。")
            .append("\n点击“同意”按钮代表你已同意前述协议及以下约定。")
            .append("\n1.我们可能会申请系统设备权限，如网络设备硬件地址(Mac地址)，日志信息，用于识别设备，进行信息推送和安全风控，并申请存储权限，用于下载和缓存相关文件。")
            .append("\n2.我们可能会申请位置权限，用于帮助你在发布的信息中展示位置或丰富信息推荐维度。城市/区县位置无需使用位置权限，仅通过IP地址确定“城市天气情况”中的城市及相关信息，不会收集精确位置信息")
            .append( "\n3.上述权限以及摄像头、麦克风、相册(存储)、GPS、日历等权限均不会默认或强制开启收集信息。你有权拒绝开启，拒绝授权不会影响App提供基本功能服务。")
            .create()

        dialog.setContentView(dialogView)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        tvNegativeText.setOnClickListener {
            // 防止重复点击
            if (System.currentTimeMillis() - getLastClickTime(tvNegativeText) > 600) {
                setLastClickTime(tvNegativeText, System.currentTimeMillis())
                // The button label acts as the state, so this literal must match the text set
                // below. Changing one without the other breaks the two-step refusal.
                if(tvNegativeText.text.toString()=="放弃使用"){
                    dialog.dismiss()
                    // Runs the inherited back handling to leave without accepting.
                    super.onBackPressed()
                }else{
                    tvNegativeText.text="放弃使用"
                    SpanUtils.with(tvContent)
                        .append("需同意")
                        .append("《晨光优选隐私协议》")
                        .setClickSpan(ContextCompat.getColor(this, R.color.color_ffbb40), false, object : View.OnClickListener{
                            override fun onClick(v: View) {
                                val activity: Activity = this@StartActivity
                                val intent = Intent()
                                intent.putExtra("web_url", AppConstants.privacyAgreementUrl)
                                if (intent.component == null) {
                                    intent.setClass(activity, WebActivity::class.java)
                                }
                                activity.startActivity(intent)
                            }
                        })
                        .append("后我们才能继续为你提供服务。")
                        .create()
                }
            }
        }
        tvPositiveText.setOnClickListener {
            // 防止重复点击
            if (System.currentTimeMillis() - getLastClickTime(tvPositiveText) > 600) {
                setLastClickTime(tvPositiveText, System.currentTimeMillis())
                //是否显示同意弹窗
                CacheManager.getInstance().putBoolean("agreement_dialog",false)
                EventBus.getDefault().post(RefreshHomeEvent())
                dialog.dismiss()
                //请求推送初始化
                PushUtils.initPush(this)
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    /**
     * 判定执行操作
     */
    private fun proceedAfterSplash() {
        // The default of true means a fresh install always sees the agreement dialog first.
        if (CacheManager.getInstance().getBoolean("agreement_dialog", true)) {
            showAgreementDialog()
        }else{     //正常跳转
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun initListener() {
        super.initListener()
        // The job runs on lifecycleScope, so it is cancelled when the activity is destroyed, as
        // well as by a push message.
        job = lifecycleScope.launch {
            // 通过协程进行延时操作
            delay(600)
            // A stack size of 1 means this is the only activity, as on a cold start. If other
            // activities exist, this screen just finishes and returns to them.
            if (ActivityStack.getInstance().size() == 1) {    //是否初始化启动
                proceedAfterSplash()
            } else
                finish()
        }
    }

    override fun isCheckMainActivity(): Boolean = false
}
