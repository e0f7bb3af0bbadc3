/*
 * Loads a payment page from the "payUrl" extra in a WebView, but only when its scheme is http or
 * https. UrlLoadingClient keeps later http/https navigation in the same WebView and sends any
 * other scheme to an outside app with a browsable ACTION_VIEW intent. The activity finishes itself
 * in onStop, so going to another app or to the background closes it. onDestroy then blanks the
 * WebView, detaches it from its parent and destroys it.
 */
package com.zenbevio.commonlib.base

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenbevio.commonlib.R
import kotlinx.android.synthetic.main.activity_pay_web_view.*

/**
 * Desc: 普通H5页面付款
 */
class PayWebViewActivity : SimpleBaseActivity() {

    private var webView: WebView? = null
    private var payUrl: String? = null
    private val webViewClient = UrlLoadingClient()


    override fun getContentLayoutId(): Int {
        return R.layout.activity_pay_web_view
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        showBlackStatusBar()
        webView = pay_web
        webView?.setWebViewClient(webViewClient);
        webView?.getSettings()?.setJavaScriptEnabled(true) //设置可执行js代码
        webView?.getSettings()?.setAllowFileAccess(true) //设置可访问文件
        webView?.getSettings()?.setSupportZoom(true) //设置支持缩放
        webView?.getSettings()?.setDomStorageEnabled(true) //开启DOM
        webView?.getSettings()?.setLoadWithOverviewMode(true) //加载是画面大小适应webview
        payUrl = intent?.getStringExtra("payUrl")
        // If the extra is missing or has any other scheme, nothing is loaded and the WebView stays
        // blank without an error.
        if (isWebUrl(payUrl)) {
            webView?.loadUrl(payUrl)
        }
    }

    private fun isWebUrl(url: String?): Boolean {
        val scheme = url?.let { Uri.parse(it).scheme } ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    //关闭时清除内存
    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            // The current page is swapped for an empty document before the history is cleared, the
            // view is removed from its parent and the WebView is destroyed.
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView?.clearHistory()
            (webView?.getParent() as ViewGroup).removeView(webView)
            webView?.destroy()
            webView = null
        }
    }

    override fun onStop() {
        super.onStop()
        // The page is never kept after the user leaves. This includes when
        // shouldOverrideUrlLoading has just started another app.
        finish()
    }

    private inner class UrlLoadingClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, s: String?): Boolean {
            try {
                // Unlike isWebUrl, this prefix check is case-sensitive, so a link starting "HTTP:"
                // goes to the intent branch.
                if (s!!.startsWith("http:") || s.startsWith("https:")) {
                    view!!.loadUrl(s)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(s))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // With component and selector cleared, only the URI data and the browsable
                    // category decide which app handles the link.
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                }
                // Returning true stops the WebView loading s itself. Any exception, such as no app
                // for the scheme, also falls through to true.
                return true
            } catch (e: Exception) {
            }
            return true
        }

    }
}
