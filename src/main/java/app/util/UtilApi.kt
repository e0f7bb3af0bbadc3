package app.util

import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonParseException
import g.m.b.network.ApiException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/**
 * Small app-wide helpers: the application context and a readable message for a failed request.
 */
object UtilApi {

    @JvmStatic
    fun getContext(): Context = AppUtils.getApp()

    @JvmStatic
    fun getAppContext(): Context = AppUtils.getApp().applicationContext

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

    /** Turns any failure of a request into an ApiException whose message can be shown. */
    @JvmStatic
    fun handleException(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is HttpException -> ApiException("网络错误(${e.code()})")
        is ConnectException, is UnknownHostException -> ApiException("网络连接失败，请检查网络")
        is SocketTimeoutException -> ApiException("网络连接超时")
        is JsonParseException -> ApiException("数据解析错误")
        else -> ApiException(e.message ?: "未知错误")
    }
}
