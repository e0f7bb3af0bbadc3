/*
 * Turns a scanned string into one navigation outcome and reports it to the screen through the
 * BaseViewModel LiveData fields startActivity and finishActivity, plus resultLiveData for live
 * ids. Strings containing "http" are parsed as URLs whose query decides the result; any other
 * string is parsed as a JSON ScanQrCodeBean and dispatched by its type. Two of those types go
 * through a server lookup before navigating, and each outcome handled here ends by setting
 * finishActivity to true.
 */
package com.zenbevio.commonlib.utils.scan

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.api.upload.UploadRepository
import app.navigation.Navigator
import app.routes.AppConstants
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.ScanQrCodeBean
import com.google.gson.Gson
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

class ScanQrCodeViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Created on first use, so scans that never reach writeOffStoreCode or pickSysCode build no
     * repository.
     */
    private val apiService :Lazy<UploadRepository> = lazy { UploadRepository() }

    private fun getApiService() : UploadRepository = apiService.value

    var resultLiveData : MutableLiveData<String> = MutableLiveData()

    fun handleScanResult(result : String){
        if (TextUtils.isEmpty(result)){
            openErrorActivity()
            return
        }
        if (result.contains("http")){
            val url = try { URL(result) } catch (e: MalformedURLException) { openErrorActivity(); return }
            // A URL without a query yields an empty map, so type is null and the error screen
            // opens.
            val query = url.query ?: ""
            // Also a substring test, so a host like live.zenbevio.com matches.
            if (url.host.contains("zenbevio.com")){
                // 本站域名需要解析参数
                val params = parseQuery(query)
                handleLiveBroadcast(params)
            } else {
                openErrorActivity()
            }
        } else {
            // 其他跳转协议，比如核销
            try {
                val bean = Gson().fromJson(result, ScanQrCodeBean::class.java)
                // Type "0" is rejected here before dispatch; Gson returns null for the JSON input
                // null.
                if (bean == null || "0".equals(bean.type)){
                    openErrorActivity()
                } else {
                    handleScanBean(bean)
                }
            } catch (e: Exception) {
                // 转换失败直接告诉用户识别失败
                openErrorActivity()
            }
        }
    }

    private fun parseQuery(query: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (!TextUtils.isEmpty(query)) {
            // Example: "type=live-broadcast&id=42" gives {type=live-broadcast, id=42}; pairs
            // without "=" are dropped, values stay URL-encoded, "a=b=c" keeps only "b", and a
            // repeated key keeps its last value.
            val split = query.split("&")
            split.forEach {
                val s = it.split("=")
                if (s.size > 1){
                    params.put(s[0],s[1])
                }
            }
        }
        return params
    }

    private fun handleLiveBroadcast(map : HashMap<String,String>) {
        when(map["type"]){
            "live-broadcast" -> {
                val liveId = map["id"]
                if (TextUtils.isEmpty(liveId)){
                    openErrorActivity()
                } else {
                    // LiveData.value must be set on the main thread, so handleScanResult has to be
                    // called there.
                    resultLiveData.value = liveId
                    finishActivity.value = true
                }
            }
            else -> {
                openErrorActivity()
            }
        }
    }

    private fun handleScanBean(bean : ScanQrCodeBean) {
        when(bean.type){
            "1" -> {
                writeOffStoreCode(bean)
            }
            "pick-sys-v2" ->{
                pickSysCode(bean)
            }
            "moxibustion-write-off" -> {
                openWebPage(bean)
            }
            else -> {
                openErrorActivity()
            }
        }
    }

    private fun openWebPage(bean: ScanQrCodeBean) {
        startActivity.value = Intent().apply {
            setClass(context,WebActivity::class.java)
            // The bean code is URL-encoded and appended with "&" as code1 to the configured
            // write-off URL.
            putExtra("web_url",AppConstants.moxibustionWriteOffUrl() + "&code1=${URLEncoder.encode(bean.code)}")
        }
        finishActivity.value = true
    }


    /**
     * TYPE_DEFAULT marks an unrecognised code, TYPE_INVALID a server lookup that failed or returned no data. Each
     * outcome posts an intent and then closes the scanner screen.
     */
    private fun openErrorActivity(type : Int = ScanErrorActivity.TYPE_DEFAULT) {
        startActivity.value = Intent().apply {
            setClass(context,ScanErrorActivity::class.java)
            putExtra("type",type)
        }
        finishActivity.value = true
    }


    private fun writeOffStoreCode(bean: ScanQrCodeBean) {
        // Store code lookup by store id and code; only a zero response code with non-null data
        // counts as valid, and anything else shows the invalid-code error.
        this.launch(
            block = {
                getApiService().requestById(bean.store_id,bean.code)
            }, success = {
                if (it.code == 0 && it.data != null) {
                    // The response data is serialized back to JSON to pass it on.
                    Navigator.openMerchantConfirm(context,Gson().toJson(it.data!!),bean.store_id)
                    finishActivity.value = true
                } else {
                    openErrorActivity(ScanErrorActivity.TYPE_INVALID)
                }
            },
            showLoading = true
        )
    }

    private fun pickSysCode(bean: ScanQrCodeBean) {
        this.launch(
            block = {
                getApiService().requestByKey(bean.code)
            }, success = {
                if (it.code == 0 && it.data != null) {
                    // Unlike the store flow, no store id is passed on.
                    Navigator.openMerchantConfirmNew(context,Gson().toJson(it.data!!))
                    finishActivity.value = true
                } else {
                    openErrorActivity(ScanErrorActivity.TYPE_INVALID)
                }
            },
            showLoading = true
        )
    }

}
