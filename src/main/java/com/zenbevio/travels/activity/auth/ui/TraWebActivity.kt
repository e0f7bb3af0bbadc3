/*
 * Hosts a web page in a WebView whose start address comes from the "web_url" intent extra, and
 * exposes a JavaScript bridge named "android" that lets the page start login, sharing and payment,
 * save images and open native screens. initView builds the WebView, installs the clients and
 * settings, then loads the start page. The WebViewClient and WebChromeClient drive the progress
 * bar and title bar from page events. When the page calls login, the requested address is kept in
 * pendingUrl and the login screen opens. onActivityResult then reloads that address, adding the
 * session token only when it matches the start page's scheme and host.
 */
package com.zenbevio.travels.activity.auth.ui

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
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

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R

import app.dialog.ShareDialog
import app.navigation.Navigator
import app.util.AppUtils
import app.util.ImageSaver
import app.util.Logger

import java.io.File

import org.json.JSONObject

@Route(path = "/auth/tra/web")
class TraWebActivity : SimpleBaseActivity() {

    /**
     * Built in initView; every other method assumes initView has already run.
     */
    private lateinit var webView: WebView

    /**
     * Passed as the request code when opening login; onActivityResult never compares it, so every
     * returning result is handled the same way.
     */
    private var targetId = 0
    /**
     * Address the page asked for in JsBridge.login; it stays set after use, so each later result
     * with a logged-in user loads it again.
     */
    private var pendingUrl: String? = null
    /**
     * Set once, right after the first loadUrl, so that the first history update clears the back
     * list; nothing sets it again.
     */
    private var clearHistoryPending = false

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings(): WebSettings {
        //设置overscroll模式为不再滚动
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        //先将js接口注入webView
        webView.addJavascriptInterface(JsBridge(), "android")
        setupWebViewClient()
        setupWebChromeClient()

        val settings: WebSettings = webView.settings

        //开启JavaScript支持
        settings.javaScriptEnabled = true
        //适应屏幕大小
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        //启用DOM本地存储
        settings.domStorageEnabled = true
        //允许JS脚本自动打开窗口
        settings.javaScriptCanOpenWindowsAutomatically = true
        //自动加载图片
        settings.loadsImagesAutomatically = true
        //H5页面字符集设置
        settings.defaultTextEncodingName = "utf-8"

        return settings
    }

    private fun setupWebViewClient() {
        webView.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                // The first update after the start load drops older entries, so the start page is
                // the oldest entry and a back press from it finishes the activity.
                if (clearHistoryPending) {
                    clearHistoryPending = false
                    webView.clearHistory()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Images were blocked in onPageStarted; unblocking them here lets images load only
                // once the page itself has finished.
                webView.settings.blockNetworkImage = false
                view?.let {
                    Logger.d(msg = "web title: ${it.title}")
                    findViewById<TitleBarView>(R.id.title_bar).setTitle(it.title)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each navigation shows the bar again from zero; onProgressChanged hides it at
                // 100.
                findViewById<ProgressBar>(R.id.pb_web_progress).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_web_progress).progress = 0
                webView.settings.blockNetworkImage = true
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                Logger.d(msg = "error onReceivedError: $error , request: $request")
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                Logger.d(msg = "error onReceivedHttpError: $errorResponse , request: $request")
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The base implementation cancels the load on an SSL error; this override only
                // adds a log line.
                super.onReceivedSslError(view, handler, error)
                Logger.d(msg = "error onReceivedSslError: $error , handler: $handler")
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // The base returns false, so the WebView loads every link itself.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    private fun setupWebChromeClient() {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                findViewById<ProgressBar>(R.id.pb_web_progress).progress = newProgress
                // At 100 the bar is reset and hidden, ready for the next onPageStarted.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.pb_web_progress).progress = 0
                    findViewById<ProgressBar>(R.id.pb_web_progress).visibility = View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                view?.let {
                    Logger.d(msg = "web title: ${it.title}")
                    findViewById<TitleBarView>(R.id.title_bar).setTitle(it.title)
                }
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.tra_activity_tra_web

    override fun initView() {
        super.initView()
        webView = WebView(AppUtils.getContext())
        val flWebContainer = findViewById<LinearLayout>(R.id.fl_web_container)
        flWebContainer.addView(webView)
        findViewById<ProgressBar>(R.id.pb_web_progress).max = 100
        configureWebSettings()
        // The extra is required: without it the !! throws and the activity fails to start.
        // isSameOriginAsStartUrl reads the same extra later.
        val extra = intent.getStringExtra("web_url")!!
        webView.loadUrl(extra)
        // Setting the flag after loadUrl still works because doUpdateVisitedHistory is called back
        // later, not inside loadUrl.
        clearHistoryPending = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only if the user is logged in and the activity is not finishing.
        if (Common.getInstance().checkIsLogin()) {
            if (!isFinishing) {
                pendingUrl?.let {
                    if (!isSameOriginAsStartUrl(it)) {
                        webView.loadUrl(it)
                        // Addresses on another origin load as given, without the token.
                        return@let
                    }
                    //检查url是否已带参数
                    if (it.contains("?")) {
                        if (it!!.contains("token")) {
                            webView.loadUrl(pendingUrl + Common.getInstance().token)
                        } else {
                            webView.loadUrl(pendingUrl + "&token=" + Common.getInstance().token)

                        }
                    } else {
                        webView.loadUrl(pendingUrl + "?token=" + Common.getInstance().token)
                    }
                }
            }
        }

    }

    private fun isSameOriginAsStartUrl(url: String): Boolean {
        val startUrl = intent.getStringExtra("web_url") ?: return false
        val target = Uri.parse(url)
        val start = Uri.parse(startUrl)
        val host = target.host ?: return false
        return host.equals(start.host, ignoreCase = true) &&
                target.scheme.equals(start.scheme, ignoreCase = true)
    }

    override fun onBackPressed() {
        // Steps back through page history first; the activity closes only when nothing is behind
        // the current page.
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()

    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Forwarding pause and resume lets the WebView pause and restart its own work along with
        // the activity.
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    // 向js注入对象 与JS交互
    inner class JsBridge {
        @JavascriptInterface
        fun login(url: String) {
            try {
                val obj = JSONObject(url).get("url")
                if (obj is String) {
                    pendingUrl = obj

                    Navigator.openLoginForResult(this@TraWebActivity, targetId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /*
         * 保存海报到相册
         *
         * String baseImg 图片经过Base64处理
         */
        @JavascriptInterface
        fun savePoster(baseImg: String) {
            if (!TextUtils.isEmpty(baseImg)) {
                try {
                    // Expects plain Base64 image data. The bitmap is written as "<current
                    // millis>.jpg", and the scan broadcast makes the file visible to media apps.
                    // Any failure is only printed, and no toast is shown.
                    val decode = Base64.decode(baseImg, Base64.DEFAULT)
                    val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                    val filePath = ImageSaver.saveBitmapToFile(
                        bitmap, this@TraWebActivity,
                        "" + System.currentTimeMillis() + ".jpg"
                    )
                    // 更新媒体库
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(filePath))))
                    showToast(com.zenbevio.commonlib.R.string.save_successfully)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // 复制邀请码到剪贴板
        @JavascriptInterface
        fun copyInviteNumber(invite: String) {
            // Empty text is ignored; otherwise the text replaces the clipboard's primary clip.
            if (!TextUtils.isEmpty(invite)) {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("Label", invite))
                showToast(com.zenbevio.commonlib.R.string.copy_successfully)
            }
        }

        @JavascriptInterface
        fun jumpInviteViewController(type: Int) {
            // 2 maps to 1; any other value maps to 0.
            Navigator.openFriendAndMerchant(this@TraWebActivity, if (type == 2) 1 else 0)
        }

        @JavascriptInterface
        fun jumpHousekeeperViewController() {
            Navigator.openButlerAuth(this@TraWebActivity)
        }

        /*
         * 分享到微信
         * json 中包含 url、image、text、subText
         */
        @JavascriptInterface
        fun wechatShare(json: String) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    val obj = JSONObject(json)
                    // optString turns missing keys into empty strings, so the dialog can receive
                    // blank fields.
                    var path = obj.optString("url")
                    var webImage = obj.optString("image")
                    var webText = obj.optString("text")
                    var subText = obj.optString("subText")

                    // The bridge call is off the main thread, so the dialog is built and shown on
                    // the UI thread.
                    runOnUiThread {
                        try {
                            val dialog = ShareDialog(this@TraWebActivity, webText, subText, webImage, path)
                            dialog.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /*
        * 跳转微信支付
        */
        @JavascriptInterface
        fun wechatPay(orderNum: String) {

            Navigator.wechatPay(
                this@TraWebActivity,
                orderNum
            )
        }

        @JavascriptInterface
        fun settledBusinesses() {
            // The activity finishes after opening the shop screen, so back does not return to this
            // page.
            Navigator.openMerchantShop(this@TraWebActivity)
            //清理这个页面
            finish()
        }

        /*
       Invoked from a background thread.
         */
        @JavascriptInterface
        fun openSubscribeGoodsDetail(yellowPageId: Int) {
            // Zero or negative ids are ignored.
            if (yellowPageId > 0) {
                Navigator.openSubscribeGoodsDetail(this@TraWebActivity, yellowPageId)
            }
        }
    }
}
