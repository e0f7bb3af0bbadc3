/*
 * Shows the help page in a WebView with JavaScript, DOM storage and pinch zoom turned on. It tears
 * the WebView down when the activity is destroyed.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.usercenter.R

@Route(path= "/help/center")
/**
 * 帮助中心
 * */
class HelpCenterActivity : SimpleBaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_help_center
    }
    private var webView : WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        showBlackStatusBar()

        webView =   findViewById(R.id.helpWeb)

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView?.webViewClient = WebViewClient()

        webView?.settings?.javaScriptEnabled = true //启用js交互

        webView?.settings?.useWideViewPort = true // 适应手机屏幕
        // Pinch zoom stays available through builtInZoomControls, while the on-screen zoom buttons
        // are hidden.
        webView?.settings?.displayZoomControls = false //隐藏缩放按钮
        webView?.settings?.builtInZoomControls = true //设置可以缩放
        webView?.settings?.setSupportZoom(true)
        webView?.settings?.domStorageEnabled = true

        webView?.settings?.loadWithOverviewMode = true //自适应屏幕
        webView?.loadUrl("https://assets.helpsite.example/web/help.html")
    }

    override fun onDestroy() {
        super.onDestroy()
        // First blank the page and drop the history, then detach the view from its parent, then
        // destroy it. Clearing the field afterwards makes any later safe calls on webView do
        // nothing.
        webView?.apply {
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            (parent as ViewGroup).removeView(webView)
            destroy()
            webView = null
        }
    }

}
