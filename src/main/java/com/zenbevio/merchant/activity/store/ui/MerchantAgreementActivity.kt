/*
 * Shows the merchant onboarding agreement by loading a fixed remote HTML page into a WebView with
 * JavaScript, DOM storage and pinch zoom enabled. initView finds and configures the view.
 * onDestroy clears the page, detaches and destroys the WebView, then drops the field so that later
 * safe calls do nothing.
 */
package com.zenbevio.merchant.activity.store.ui

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.merchant.R

/**
 * 商户入驻协议--直接加载网页
 */
class MerchantAgreementActivity : SimpleBaseActivity() {

    override fun getContentLayoutId() = R.layout.mer_activity_store_merchant_agreement

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        showBlackStatusBar()
        webView = findViewById(R.id.storeWeb)
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView?.webViewClient = WebViewClient()
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.useWideViewPort = true //将图片调整到适合webview的大小
        webView?.settings?.displayZoomControls = false //隐藏webview缩放按钮
        webView?.settings?.builtInZoomControls = true // 可以缩放
        webView?.settings?.setSupportZoom(true) // 支持缩放
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.loadWithOverviewMode = true
        webView?.loadUrl("https://assets.merchant.example/web/business-agreement.html")
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.apply {
            // Empty HTML replaces the current page before the view is removed and destroyed, so
            // that page no longer runs during teardown.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            (parent as ViewGroup).removeView(this)
            destroy()
            // Clearing the field makes every later webView?. call in this class a no-op.
            webView = null
        }
    }
}
