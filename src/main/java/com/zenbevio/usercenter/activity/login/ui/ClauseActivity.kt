/*
 * Deprecated screen that shows an agreement page in the layout's WebView. initView configures the
 * view and loads the page, and onDestroy tears it down. The webView field keeps the reference
 * between these two steps.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.usercenter.R
import kotlinx.android.synthetic.main.user_activity_clause.*

@Deprecated("使用WebActivity")
class ClauseActivity : SimpleBaseActivity() {

    private var webView: WebView? = null

    override fun getContentLayoutId(): Int = R.layout.user_activity_clause

    // The annotation silences lint about enabling JavaScript.
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        showBlackStatusBar()
        webView = clause_webView
        webView?.let {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            it.webViewClient = WebViewClient()
            //支持JavaScript脚本
            it.settings.javaScriptEnabled = true
            //将图片调整到适合webView大小
            it.settings.useWideViewPort = true
            //缩放操作
            it.settings.displayZoomControls = false
            //设置缩放工具
            it.settings.builtInZoomControls = true
            //支持缩放
            it.settings.setSupportZoom(true)
            //启用DOM存储
            it.settings.domStorageEnabled = true
            // Together with useWideViewPort, this opens the page zoomed out to fit the screen
            // width.
            it.settings.loadWithOverviewMode = true
            //加载地址
            it.loadUrl("https://assets.example/web/agreement.html")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.let {
            // Loads an empty page to drop the current content before history is cleared and the
            // view is destroyed.
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            //去除历史记录
            it.clearHistory()
            (it.parent as ViewGroup).removeView(webView)
            //销毁WebView
            it.destroy()
            // Nulling the field stops any later code from touching the destroyed WebView.
            webView = null
        }
    }
}
