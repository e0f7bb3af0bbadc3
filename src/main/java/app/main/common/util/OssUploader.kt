/*
 * Uploads a file to OSS through an instance made by of(). Each upload builds its own client from
 * the stored STS parameters. Progress and the result are posted back through one shared
 * main-looper handler.
 */
package app.main.common.util

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.util.AppUtils
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zenbevio.commonlib.bean.OssParamBean

/**
 * Uploads a local file to Aliyun OSS with the temporary (STS) credentials the server hands out
 * (dynamic/api/getststemptoken). onSuccess gets the object key, or null when the upload failed; callers prefix a key with ossParam.domain.
 * Callbacks arrive on the main thread.
 */
class OssUploader private constructor(private val ossParam: OssParamBean?) {

    interface UploadCallback {
        fun onSuccess(url: String?)
        fun onProgress(currentSize: Long, totalSize: Long)
    }

    fun upload(fileName: String, path: String?, callback: UploadCallback) {
        // Without parameters or a path the call returns at once, and the callback is never called.
        val param = ossParam ?: return
        if (path.isNullOrEmpty()) return
        val provider = OSSStsTokenCredentialProvider(param.accessKeyId, param.accessKeySecret, param.SecurityToken)
        // The client uses the application held by AppUtils, so AppUtils.init must have run first.
        val client = OSSClient(AppUtils.getApp(), param.endpoint, provider)
        val request = PutObjectRequest(param.bucket, fileName, path)
        // Each progress report is posted to the main looper, so the callback may touch views.
        request.setProgressCallback { _, current, total -> main.post { callback.onProgress(current, total) } }
        client.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                main.post { callback.onSuccess(request.objectKey) }
            }

            // Failure also arrives through onSuccess, with null. The client exception is logged,
            // or the service exception when there is none.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                Log.e("OssUploader", "upload of ${request.objectKey} failed", clientException ?: serviceException)
                main.post { callback.onSuccess(null) }
            }
        })
    }

    companion object {
        /**
         * One handler on the main looper serves every instance.
         */
        private val main = Handler(Looper.getMainLooper())

        @JvmStatic
        fun of(ossParam: OssParamBean?): OssUploader = OssUploader(ossParam)
    }
}
