/*
 * Holds one WebView, created lazily from AppUtils.getContext(), that callers share through
 * getWebView. getWebView builds it on the first call. destroyWebView blanks any WebView passed in,
 * unhooks its clients, detaches it and destroys it. It clears the held reference only when that
 * same instance is passed, so the next getWebView builds a fresh WebView.
 */
package app.util

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Holds a shared WebView instance.
 */
@SuppressLint("StaticFieldLeak")
object WebViewHolder {
    val instance: WebViewHolder
        get() = this

    private var webView: WebView? = null

    @SuppressLint("JavascriptInterface")
    fun destroyWebView(webView: WebView?) {
        webView?.apply {
            this.loadDataWithBaseURL(
                null,
                "",
                "text/html",
                "utf-8",
                null
            )
            this.loadUrl("")
            this.stopLoading()
            this.webChromeClient = null
            this.webViewClient = null
            this.addJavascriptInterface(null, "")
            this.clearCache(true)
        }
        // Detaches the view that was passed in
        (webView?.parent as? ViewGroup)?.removeView(webView)
        webView?.apply {
            this.clearHistory()
            this.destroy()
        }
        // An identity check: destroying some other WebView leaves the held one in place.
        if (webView === this.webView) this.webView = null
    }

    fun getWebView(): WebView {
        initWebView()
        return webView!!
    }

    fun removeFromParent(){
        webView?.parent?.let {
            (it as ViewGroup).removeView(webView)
        }
    }

    fun initWebView() {
        webView = webView ?: WebView(AppUtils.getContext())
    }


}
