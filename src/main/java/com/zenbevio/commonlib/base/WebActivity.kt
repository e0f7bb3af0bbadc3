/*
 * Hosts one WebView in an activity, loads the URL from the "web_url" extra, and exposes JsBridge
 * to page scripts under the name "android". The bridge is re-bound on every http/https navigation
 * and on back navigation through bindBridge, so whether a page has it depends on that page's
 * scheme and authority. Bridge calls are handed to Navigator, the view model, share helpers, the
 * clipboard and EventBus. Results that arrive later, such as payment or auth outcomes, map lists
 * and location, are pushed back by loading javascript: URLs that call named page functions. The
 * WebView exists only after initView, and every other member reaches it through the nullable
 * webView field.
 */
package com.zenbevio.commonlib.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.HomeOtherData
import com.zenbevio.commonlib.bean.WebShareBean
import com.zenbevio.commonlib.event.AliPayAuthResultEvent
import com.zenbevio.commonlib.event.RefreshOrderEvent
import com.zenbevio.commonlib.event.RefreshSubsidyStatusEvent
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.event.WebPayResultEvent
import com.zenbevio.commonlib.event.WechatSeverPayResultEvent
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.web.viewmodel.WebViewModel

import app.base.permission.PermissionRequester
import app.config.ApiConfig
import app.navigation.Navigator
import app.util.ImageSaver
import app.util.CacheManager
import app.util.Logger
import app.util.MapUtils
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.ShareHelper
import app.util.TrackingUtils
import app.util.UtilApi
import app.util.WebViewHolder
import app.media.LocationHelper
import app.dialog.ShareDialog

import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import java.util.Locale

/**
 * Layout, view model and status-bar helpers come from BaseActivity; this class adds the WebView,
 * its clients, the JS bridge and the EventBus handlers for payment results.
 */
class WebActivity : BaseActivity<WebViewModel>() {

    inner class JsBridge {

        /**
         * All three handlers are bound to the main looper; each only moves a bridge call's work
         * onto the UI thread, where WebView.loadUrl and similar calls must run.
         */
        var payHandler: Handler = Handler(Looper.getMainLooper())
        var mapHandler: Handler = Handler(Looper.getMainLooper())
        var locationHandler: Handler = Handler(Looper.getMainLooper())

        /**
         * 跳转登录页面
         */
        @JavascriptInterface
        fun login() {
            // Whatever the login screen returns reaches onActivityResult, which passes the token
            // to the page if the user is now logged in.
            Navigator.openLoginForResult(this@WebActivity, requestCode)
        }

        /**
         * 支付宝授权
         */
        @JavascriptInterface
        fun aliPayAuth(authInfo: String) {
            // Reading viewModelLazy.value builds the view model on first use; onAliPayAuthResult
            // is the handler that reports auth outcomes back to the page.
            viewModelLazy.value?.authAlipay(this@WebActivity, authInfo)
        }

        /**
         * 支付宝快捷支付
         */
        @JavascriptInterface
        fun aliPayFast(orderNo: String, payJson: String) {
            viewModelLazy.value?.payAlipay(this@WebActivity, orderNo,payJson)
        }

        /**
         * 支付宝支付
         */
        @JavascriptInterface
        fun aliPay(orderNo: String, payJson: String) {
            viewModelLazy.value?.pay(this@WebActivity, orderNo, payJson)
        }

        /**
         * 支付宝支付
         */
        @JavascriptInterface
        fun aliPayOther(orderNo: String, payJson: String) {
            // Differs from aliPay only by the extra argument 1 passed to pay.
            viewModelLazy.value?.pay(this@WebActivity, orderNo, payJson, 1)
        }

        /**
         * 微信支付
         */
        @JavascriptInterface
        fun wechatPay(str: String) {
            Navigator.openWechatPay(this@WebActivity, str)
        }

        /**
         * 微信服务号支付
         */
        @JavascriptInterface
        fun wechatSeverPay(str: String) {
            // Posted to the main thread because this bridge method runs on the WebView's
            // background thread; only a successful result reaches the page, through
            // wechatSeverPayResult.
            payHandler.post {
                viewModelLazy.value?.openMiniProgram(this@WebActivity, str)
            }
        }

        /**
         * 微信分享
         */
        @JavascriptInterface
        fun wechatShare(json: String) {
            // An empty string is ignored; malformed JSON throws inside the try and is only logged,
            // and missing keys come back from optString as empty strings rather than failing.
            if (!TextUtils.isEmpty(json)) {
                try {
                    val jsonObject = JSONObject(json)
                    val url = jsonObject.optString("url")
                    val image = jsonObject.optString("image")
                    val text = jsonObject.optString("text")
                    val subText = jsonObject.optString("subText")
                    ShareDialog(this@WebActivity, text, subText, image, url).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 跳转专属客服
         */
        @JavascriptInterface
        fun jumpHousekeeperViewController() {
            Navigator.openButlerAuth(this@WebActivity)
        }

        /**
         * 绑定手机号
         */
        @JavascriptInterface
        fun bindPhoneNumber() {
            Navigator.openBindPhone(this@WebActivity)
        }

        /**
         * 跳转首页
         */
        @JavascriptInterface
        fun goHome() {
            Navigator.openHome(this@WebActivity)
            // The activity is finished right after home is opened, so back navigation does not
            // return to this page.
            this@WebActivity.finish()
        }

        /**
         * 跳转商家入驻
         */
        @JavascriptInterface
        fun settledBusinesses() {
            Navigator.openSettledBusiness(this@WebActivity)
            // As with goHome, this screen is closed once the next one is opened.
            this@WebActivity.finish()
        }

        /**
         * 打开网页
         * 跳转浏览器
         */
        @JavascriptInterface
        fun openBrowser(url: String) {
            // Also the fallback used by goJDGoods; an empty URL does nothing.
            if (!TextUtils.isEmpty(url)) {
                try {
                    val actionUrl = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        data = actionUrl
                    }
                    // With no app able to handle ACTION_VIEW, startActivity throws, and the catch
                    // only prints a console line.
                    startActivity(intent)
                } catch (e: Exception) {
                    println("当前手机未安装浏览器")
                }
            }
        }

        /**
         * 拨打电话
         */
        @JavascriptInterface
        fun callPhone(phone: String) {
            Common.getInstance().callPhone(this@WebActivity, phone)
        }

        /**
         * 拷贝邀请码
         */
        @JavascriptInterface
        fun copyInviteNumber(invite: String) {
            if (TextUtils.isEmpty(invite)) return
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", invite)
            clipboard.setPrimaryClip(clipData)
            // An empty invite code returns earlier, so neither the clipboard nor the toast is
            // touched.
            showToast(R.string.copy_successfully)
        }

        /**
         * 刷新用户信息
         */
        @JavascriptInterface
        fun refreshUserInfo() {
            // Only posts the event; whichever screens subscribe to RefreshUserInfoEvent do the
            // actual reload.
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }

        /**
         * 刷新重置补贴状态
         */
        @JavascriptInterface
        fun refreshSubsidy() {
            EventBus.getDefault().post(RefreshSubsidyStatusEvent())
        }

        /**
         * 关闭webView
         */
        @JavascriptInterface
        fun closeWebview() {
            // Closing goes through onDestroy, which also posts RefreshOrderEvent.
            finish()
        }

        /**
         * 获取状态栏的高度
         */
        @JavascriptInterface
        fun getStatusBarHeight(): Int {
            // The status-bar height is read in pixels and converted to dp before it is returned to
            // the page as a plain Int.
            return ScreenUtils2.px2dp(this@WebActivity, ScreenUtil.statusBarHeight())
        }

        /**
         * 跳转商品详情页
         */
        @JavascriptInterface
        fun openSubscribeGoodsDetail(goodsId: Int) {
            // Zero or negative ids are ignored.
            if (goodsId > 0) {
                Navigator.openGoodsDetail(this@WebActivity, goodsId)
            }
        }

        @JavascriptInterface
        fun goYxPage() {
            Navigator.openMallSelected(UtilApi.getContext())
        }

        /**
         * 跳转消息
         */
        @JavascriptInterface
        fun jumpContactsl() {
            // A user who is not logged in gets the throttled login screen and the call stops
            // there; the message center opens only after the check passes.
            if (!Common.getInstance().checkIsLogin()) {
                Navigator.openLoginThrottled(this@WebActivity)
                return
            }
            Navigator.openMessageCenter(this@WebActivity, true)
        }

        /**
         * 跳转动态
         */
        @JavascriptInterface
        fun jumpDdDynamic() {
            // Same login gate as jumpContactsl before opening the dynamic screen with fromType 1.
            if (!Common.getInstance().checkIsLogin()) {
                Navigator.openLoginThrottled(this@WebActivity)
                return
            }
            Navigator.openDynamic(this@WebActivity, fromType = 1)
        }

        /**
         * 跳转邀请页面
         */
        @JavascriptInterface
        fun jumpInviteViewController(type: Int) {
            // Maps the page's type to the screen's mode: type 2 gives 1, every other value gives 0
            // (e.g. 1 → 0, 3 → 0).
            Navigator.openInvite(this@WebActivity, if (type == 2) 1 else 0)
        }

        /**
         * 跳转聊天
         */
        @JavascriptInterface
        fun jumpChat(userId: String?) {
            // A null id from the page does nothing.
            userId?.let {
                Navigator.openChat(this@WebActivity, 1, it, null)
            }
        }

        /**
         * 荒房入口
         */
        @JavascriptInterface
        fun jumpHFLYApp() {
            val homeOtherDataJson =
                CacheManager.defaultStore().getString("home_other_data")

            // Parses the cached home data; if Gson yields null the call returns here, otherwise
            // the huangfang entry supplies the app id and jump URL.
            val homeOtherData = Gson().fromJson(homeOtherDataJson, HomeOtherData::class.java) ?: return
            Common.getInstance().dumpToApplets(
                this@WebActivity,
                homeOtherData.huangfang.app_id,
                homeOtherData.huangfang.jump_url
            )
        }

        /**
         * 跳转京东商品
         */
        @JavascriptInterface
        fun goJDGoods(goodsId: String) {
            // If the package is installed, a deep link with the goods id placed as skuId inside
            // its JSON params is opened in a new task; otherwise the product's mobile web page
            // goes through openBrowser.
            if (MapUtils.isPackageInstalled(this@WebActivity, "com.jingdong.app.mall")) {
                val appScheme = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"${goodsId}\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}"
                val uri = Uri.parse(appScheme)
                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            } else {
                // 手机未安装京东，跳转WEB页
                openBrowser("https://item.m.jd.com/product/${goodsId}.html")
            }
        }

        /**
         * 微信分享好友
         */
        @JavascriptInterface
        fun shareWechatFriend(json: String) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    val jsonObject = JSONObject(json)
                    val url = jsonObject.optString("jump_url")
                    val img = jsonObject.optString("icon_url")
                    val title = jsonObject.optString("title")
                    val des = jsonObject.optString("subtitle")
                    // type picks the share form: 1 shares a link page, 2 passes the image as both
                    // thumbnail and target with the final flag true, and 3 shares a mini program
                    // using app_id; any other value, including a missing type (optInt gives 0),
                    // does nothing.
                    val shareType = jsonObject.optInt("type")

                    when (shareType) {
                        // 1 普通逻辑
                        1 -> {
                            ShareHelper.shareWechatFriend(this@WebActivity, title, des, img, url, false)
                        }
                        // 2 本地图片分享
                        2 -> {
                            ShareHelper.shareWechatFriend(this@WebActivity, title, des, img, img, true)
                        }
                        // 3 分享小程序
                        3 -> {
                            val miniId = jsonObject.optString("app_id")
                            ShareHelper.shareWechatFriendMini(this@WebActivity, img, title, des, url, miniId)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 微信分享朋友圈
         */
        @JavascriptInterface
        fun shareWechatCircle(json: String) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    val jsonObject = JSONObject(json)
                    val url = jsonObject.optString("jump_url")
                    val img = jsonObject.optString("icon_url")
                    val title = jsonObject.optString("title")
                    val shareType = jsonObject.optInt("type")

                    // Uses the same keys as shareWechatFriend but passes title as both title and
                    // description, and handles only types 1 and 2.
                    when (shareType) {
                        // 1 普通逻辑
                        1 -> {
                            ShareHelper.shareWechatCircle(this@WebActivity, title, title, img, url, false)
                        }
                        // 2 本地图片分享
                        2 -> {
                            ShareHelper.shareWechatCircle(this@WebActivity, title, title, img, img, true)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * web通用分享
         */
        @JavascriptInterface
        fun webShare(json: String) {
            val gson = Gson()

            // Parsed with Gson, which has no try block here: a null result returns quietly, but a
            // malformed string's exception propagates to the caller, unlike the JSONObject-based
            // methods.
            val webShareBean =
                gson.fromJson(json, WebShareBean::class.java) ?: return

            // type 1 shares a mini-program card built from data, and type 2 opens the mini program
            // directly with vx_app_id and url; other types and null data do nothing.
            when (webShareBean.type) {
                1 -> {
                    val data = webShareBean.data
                    data?.let {
                        ShareHelper.shareWechatFriendMini(
                            this@WebActivity,
                            data.img,
                            data.title,
                            data.desc,
                            data.url,
                            data.vx_app_id
                        )
                    }
                }

                2 -> {
                    val data = webShareBean.data
                    data?.let {
                        Common.getInstance().dumpToApplets(
                            this@WebActivity,
                            data.vx_app_id,
                            data.url
                        )
                    }
                }
            }
        }

        /**
         * 跳转获得绿币
         */
        @JavascriptInterface
        fun jumpMyGreenBie() {
            Navigator.openGreenCoinMy(this@WebActivity)
        }

        /**
         * 跳转酒店小程序
         */
        @JavascriptInterface
        fun jumpAiDingFangAPP() {
            val homeOtherDataJson =
                CacheManager.defaultStore().getString("home_other_data")

            // Reads the same cached home data as jumpHFLYApp, this time using its hotel entry.
            val homeOtherData = Gson().fromJson(homeOtherDataJson, HomeOtherData::class.java)
            Common.getInstance().dumpToApplets(
                this@WebActivity,
                homeOtherData.hotel.app_id,
                homeOtherData.hotel.jump_url
            )
        }

        /**
         * 跳转商品订单详情
         */
        @JavascriptInterface
        fun goGoodsOrderDetail(orderNo: String) {
            Navigator.openMallOrderDetail(UtilApi.getContext(), orderNo)
        }

        /**
         * 跳转送绿币
         */
        @JavascriptInterface
        fun jumpGiveVC() {
            Navigator.openGiveAssets(this@WebActivity)
        }

        /**
         * 获取地图app列表数据
         */
        @JavascriptInterface
        fun getMapData() {
            // Posted to the main thread because loadUrl has to run there; the map list's string
            // form is placed inside single quotes as the argument to the page's mapDataResult.
            mapHandler.post {
                val map = MapUtils.getMapAppList(this@WebActivity)
                webView?.loadUrl("javascript:mapDataResult('$map')")
            }
        }

        /**
         * 选择地图app导航
         */
        @JavascriptInterface
        fun selectMap(data: String) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    val jsonObject = JSONObject(data)
                    // type picks one of three navigation apps (1, 2, 3); lat and lon are passed on
                    // as the page's strings unchanged, and any other type does nothing.
                    val type = jsonObject.optInt("type")
                    val lat = jsonObject.optString("lat")
                    val lon = jsonObject.optString("lon")
                    when (type) {
                        // 1 高德地图
                        1 -> {
                            MapUtils.navigateByAmap(this@WebActivity, lat, lon)
                        }

                        // 2 百度地图
                        2 -> {
                            MapUtils.navigateByBaidu(this@WebActivity, lat, lon)
                        }

                        // 3 腾讯地图
                        3 -> {
                            MapUtils.navigateByTencent(this@WebActivity, lat, lon)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 获取定位信息
         */
        @JavascriptInterface
        fun getLocationInfo(): String? {
            // Returns the cached JSON. On a miss it starts a location request with
            // LocationCallback, blocks this thread for 500 ms and reads the cache once more, so
            // the result is null if no fix was written in that time or the fix reported error -1.
            var locationInfo = CacheManager.defaultStore().getString("location_info", null)
            if (locationInfo == null) {
                LocationHelper.requestLocation(this@WebActivity, LocationCallback)
                // 等待定位结果写入缓存
                Thread.sleep(500)
                locationInfo = CacheManager.defaultStore().getString("location_info", null)
            }
            return locationInfo
        }

        /**
         * 获取定位信息
         */
        @JavascriptInterface
        fun getLocationInfoNew() {
            // getLocationInfo runs on a new thread so its 500 ms wait does not hold the bridge
            // thread; the value is then delivered on the main thread to the page's
            // getLocationInfo, and a null value arrives as the string 'null'.
            Thread {
                val locationInfo = getLocationInfo()
                locationHandler.post {
                    webView?.loadUrl("javascript:getLocationInfo('$locationInfo')")
                }
            }.start()
        }

        /**
         * 保存h5海报
         */
        @JavascriptInterface
        fun savePoster(baseImg: String) {
            if (!TextUtils.isEmpty(baseImg)) {
                val permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // Decoding and saving happen only after both storage permissions are granted. A
                // string that is not valid Base64 throws and is only logged, and the gallery file
                // is named after the current millisecond timestamp with a .jpg suffix.
                PermissionRequester.requestPermissionsWithoutRationale(this@WebActivity, permissions, onGranted = {
                    try {
                        val decodedString = Base64.decode(baseImg, Base64.DEFAULT)
                        val decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                        lifecycleScope.launch {
                            ImageSaver.saveImageToGallery(
                                decodedBitmap,
                                this@WebActivity,
                                "${System.currentTimeMillis()}.jpg"
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
        }

        /**
         * 跳转实名认证
         */
        @JavascriptInterface
        fun toAuthentication(h5Type: Int) {
            Navigator.openGuideIn(this@WebActivity)
        }

        /**
         * 设置状态栏的字体颜色
         * @param openStyle 1: 黑色字体， 其他：白色字体
         */
        @JavascriptInterface
        fun setStatusBarTextColor(openStyle: Int) {
            // Launched on Dispatchers.Main because changing the status bar touches the window; 1
            // selects dark text and any other value light text.
            lifecycleScope.launch(Dispatchers.Main) {
                if (openStyle == 1) {
                    showBlackStatusBar()
                } else {
                    showWhiteStatusBar()
                }
            }
        }
    }

    /**
     * Built on first access, either from getViewModel or from a bridge call, so the view model is
     * not created until something needs it.
     */
    private val viewModelLazy = lazy {
        createViewModel(this, clazz = WebViewModel::class.java)
    }

    override fun getViewModel(): WebViewModel? {
        return viewModelLazy.value
    }

    /**
     * Passed to the login screen by login(); onActivityResult does not compare it, so any returned
     * result triggers the token check.
     */
    var requestCode: Int = 0
    /**
     * Null until initView creates it, so every ?. call on it before then is a no-op.
     */
    private var webView: WebView? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun listenerViewModel() {
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        // Detaches the shared WebViewHolder instance from any parent; this activity then builds
        // and uses its own WebView.
        WebViewHolder.instance.removeFromParent()

        // Registers the @Subscribe handlers below for payment and auth events.
        EventBus.getDefault().register(this)
        webView = WebView(applicationContext)

        findViewById<LinearLayout>(R.id.fl_web_container).addView(
            webView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // A maximum of 100 matches the 0–100 range reported to onProgressChanged.
        findViewById<ProgressBar>(R.id.pb_web_progress).max = 100
        // Binds the bridge for the intent URL and installs the clients and settings before the
        // loadUrl at the end of this method, so the first page load already reflects the bridge
        // decision.
        initWebSettings()
        val webUrl = intent?.getStringExtra("web_url") ?: ""
        // 判断是否需要显示标题栏
        if (this.intent != null && !this.intent.getBooleanExtra(
                "is_show_title",
                true
            )
        ) {
            findViewById<TitleBarView>(R.id.title_bar)!!.visibility = View.GONE
        }

        Logger.infoTag(
            "web-url",webUrl
        )
        TrackingUtils.trackEvent(
            TrackingUtils.h5WebView,
            "访问H5",
            "链接：$webUrl"
        )

        webView?.loadUrl(webUrl)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after any returned result: if the user is logged in and the activity is not
        // finishing, the token is handed to the page through initApp('<token>').
        if (Common.getInstance()
                .checkIsLogin() && !isFinishing && null != webView
        ) {
            webView?.evaluateJavascript(
                "initApp('" + Common.getInstance().token + "')",
                null
            )
        }
    }

    /**
     * 支付宝授权回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAliPayAuthResult(event: AliPayAuthResultEvent) {
        // Runs on the main thread; the event's result string is passed in single quotes to the
        // page's success or error function.
        if (event.isSuccess) {
            // 授权成功
            webView?.loadUrl("javascript:aliPayAuthSuccess('${event.result}')")
        } else {
            webView?.loadUrl("javascript:aliPayAuthError('${event.result}')")
        }
    }

    /**
     * 微信服务号支付回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wechatSeverPayResult(event: WechatSeverPayResultEvent) {
        // Only a success is reported; a failed event leads to no call into the page.
        if (event.isSuccess) {
            // 支付成功
            webView?.loadUrl("javascript:wechatSeverPaySuccess('${event.result}')")
        }
    }

    /**
     * 原生支付的结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResult(event: WebPayResultEvent) {
        // The order number tells the page which payment finished, for success and failure alike.
        if (event.isSuccess) {
            webView?.loadUrl("javascript:notifyWebPaySuccess('${event.orderNo}')")
        } else {
            webView?.loadUrl("javascript:notifyWebPayError('${event.orderNo}')")
        }
    }

    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            // Before going back, the bridge is rebound for the previous history entry
            // (currentIndex - 1), so it matches the page being returned to; canGoBack being true
            // means that entry exists.
            webView?.copyBackForwardList()?.let { bindBridge(it.getItemAtIndex(it.currentIndex - 1)?.url) }
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings(): WebSettings {
        // Configures the WebView in place and returns its settings; initView ignores the returned
        // value.
        return webView!!.run {
            overScrollMode = View.OVER_SCROLL_NEVER
            bindBridge(intent?.getStringExtra("web_url"))
            initWebViewClient()
            initWebChromeClient()
            settings.let {
                //Android 5.0以上允许加载混合内容
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
                //开启 JavaScript 支持
                it.javaScriptEnabled = true
                //适配屏幕
                it.useWideViewPort = true
                //缩放至屏幕大小
                it.loadWithOverviewMode = true
                //文字缩放比例为100%
                it.textZoom = 100
                // Lays content out in a single column that fits the view width.
                it.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                //媒体播放需要用户手势触发
                it.mediaPlaybackRequiresUserGesture = true
                //设置页面是否支持存储。true：支持，false：不支持，默认是不支持的。
                it.domStorageEnabled = true
                //不使用缓存，只从网络获取数据
                it.cacheMode = WebSettings.LOAD_NO_CACHE
                //允许js自动打开窗口
                it.javaScriptCanOpenWindowsAutomatically = true
                //自动加载图片
                it.loadsImagesAutomatically = true
                //设置文本的编码格式 默认为UTF-8 如果出现乱码 可以设置为GBK等
                it.defaultTextEncodingName = "utf-8"
            }
            settings
        }
    }

    /** The bridge "android" is given only to pages of the app's own server (scheme, host and port of ApiConfig.baseUrl). */
    private fun bindBridge(url: String?) {
        // Only scheme and authority (host, port and any user info) are compared; path and query
        // are ignored. For example, the same host over http instead of https, or on another port,
        // removes the bridge.
        val own = Uri.parse(ApiConfig.baseUrl)
        val page = Uri.parse(url ?: "")
        if (own.scheme == page.scheme && own.authority == page.authority) {
            // A new JsBridge is created on each bind. WebView applies interface changes on the
            // next page load, which is why every caller binds before loading or going back.
            webView?.addJavascriptInterface(JsBridge(), "android")
        } else {
            webView?.removeJavascriptInterface("android")
        }
    }

    private fun initWebViewClient() {
        webView?.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, icon: Bitmap?) {
                super.onPageStarted(view, url, icon)
                // Each page start shows the bar at 0 and blocks network images until
                // onPageFinished turns them back on, so image fetches wait until the page has
                // loaded.
                findViewById<ProgressBar>(R.id.pb_web_progress).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_web_progress).progress = 0

                val settings = webView?.settings
                settings?.blockNetworkImage = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val settings = webView?.settings
                settings?.blockNetworkImage = false

                view?.let {
                    Logger.info(msg = "web title: ${it.title}")
                    // The title bar takes the page title when loading ends; onReceivedTitle sets
                    // it earlier as the title arrives.
                    findViewById<TitleBarView>(R.id.title_bar)!!.setTitle(it.title)
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Load and HTTP errors are only logged; no error page or message is shown by this
                // code.
                Logger.info(msg = "error onReceivedError: $error , request: $request")
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                Logger.info(msg = "error onReceivedHttpError: $errorResponse , request: $request")
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                Logger.info(msg = "error onReceivedSslError: $error , handler: $handler")
            }

            // Checks in order: URLs that launch apps or pay pages (matched on lower-cased text
            // through isAppSchemeUrl, plus two pay patterns) come first; then http/https is loaded
            // here after rebinding the bridge; then tel: opens an ACTION_VIEW intent; a null URL
            // gets the default result; any other scheme is consumed by returning true.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // 支付类链接交给外部应用打开
                if (isAppSchemeUrl(url?.lowercase(Locale.ROOT)) ||
                    url?.contains("weixin://wap/pay?") == true ||
                    url?.contains("https://wx.tenpay.com") == true
                ) {
                    try {
                        // This pay-page path returns the default result early, so the WebView
                        // loads it itself instead of an external app.
                        if (url?.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/") == true) {
                            return super.shouldOverrideUrlLoading(view, url)
                        }

                        Intent().apply {
                            action = Intent.ACTION_VIEW
                            data = Uri.parse(url)
                        }.run {
                            startActivity(this)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return true
                }
                if (url?.startsWith("http://") == true || url?.startsWith("https://") == true) {
                    // The bridge is rebound before the load so the new page gains or loses
                    // "android" according to its own scheme and authority.
                    bindBridge(url)
                    view?.loadUrl(url)
                    return false
                } else if (url?.startsWith("tel:") == true) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
                if (url == null) {
                    return super.shouldOverrideUrlLoading(view, url as String?)
                }
                return true
            }

            // Matches substrings of the already lower-cased URL; the third clause, used only above
            // API 23, also matches when "platformapi" and "startapp" appear apart from each other.
            private fun isAppSchemeUrl(url: String?): Boolean {
                return (url?.contains("platformapi/startapp") == true) ||
                        url?.contains("wx.tenpay.com") == true ||
                        (Build.VERSION.SDK_INT > 23 && url?.contains("platformapi") == true && url.contains(
                            "startapp"
                        ))
            }
        }
    }

    private fun initWebChromeClient() {
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                view?.let {
                    Logger.info(msg = "web title: ${it.title}")
                    findViewById<TitleBarView>(R.id.title_bar)!!.setTitle(it.title)
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                findViewById<ProgressBar>(R.id.pb_web_progress).progress = newProgress

                // At 100 the bar resets to 0 and hides; onPageStarted shows it again for the next
                // load.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.pb_web_progress).progress = 0
                    findViewById<ProgressBar>(R.id.pb_web_progress).visibility = View.GONE
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwarding pause and resume lets the WebView suspend and restart its own work along with
        // the activity.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onDestroy() {
        // The WebView is handed to WebViewHolder for teardown before super.onDestroy, and
        // RefreshOrderEvent is posted each time this screen closes, whatever the page did.
        WebViewHolder.instance.destroyWebView(webView)
        EventBus.getDefault().post(RefreshOrderEvent())
        super.onDestroy()
    }
}
