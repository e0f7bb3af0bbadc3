package app.api.upload

import app.store.api2.StoreApiHolder
import app.travel.api.ProfileUploader
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.CardConfigure
import com.zenbevio.commonlib.bean.IDCardRecognitionBean
import com.zenbevio.commonlib.bean.IDCardRecognitionResponse
import com.google.gson.Gson
import g.m.b.network.ApiException
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import okio.buffer

/**
 * Base of the repositories: file uploads (multipart "file[]" to advert/api/geyou/upload, answered with
 * the file URLs), the scanned-code look-ups and the ID-card recognition.
 */
open class UploadRepository {

    /** JSON text as a request body. */
    fun String.jsonRequestBody(): RequestBody = toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    suspend fun uploadSingleFile(path: String): BaseResponse<List<String>> = uploadMultipleFiles(listOf(path))

    suspend fun uploadMultipleFiles(paths: List<String>): BaseResponse<List<String>> =
        ProfileUploader.getProfileApi().uploadFiles(ProfileUploader.createFileParts(paths.map { File(it) }))

    /** Uploads one file; progress (0..100) is reported while the body is written. */
    suspend fun uploadFileWithProgress(path: String, progress: (Int) -> Unit): BaseResponse<List<String>> {
        val file = File(path)
        val body = ProgressRequestBody(file.asRequestBody("multipart/form-data".toMediaTypeOrNull()), progress)
        return ProfileUploader.getProfileApi().uploadFiles(listOf(MultipartBody.Part.createFormData("file[]", file.name, body)))
    }

    /** A store's write-off code scanned by the merchant: the order it stands for. */
    suspend fun requestById(storeId: Int, code: String): BaseResponse<Any> = StoreApiHolder.api.getStorePickCodeInfo(storeId, code)

    /** A system pick-up code: the order it stands for. */
    suspend fun requestByKey(code: String): BaseResponse<Any> = StoreApiHolder.api.getPickCodeInfo(code)

    /**
     * Reads the front side of an ID card from its uploaded address. An unreadable card answers code 463,
     * which ends up in the thrown exception's message.
     */
    suspend fun idCardRecognition(path: String): IDCardRecognitionResponse {
        val request = Gson().toJson(IDCardRecognitionBean(path, CardConfigure("face"))).jsonRequestBody()
        val response = StoreApiHolder.api.idCardRecognition(request)
        val data = response.data
        if (response.code != 0 || data == null || !data.success) {
            throw ApiException("${response.code} ${response.msg ?: ""}")
        }
        return data
    }

    private class ProgressRequestBody(private val delegate: RequestBody, private val progress: (Int) -> Unit) : RequestBody() {
        override fun contentType(): MediaType? = delegate.contentType()

        override fun contentLength(): Long = delegate.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var written = 0L
            val counting = object : okio.ForwardingSink(sink) {
                override fun write(source: okio.Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    if (total > 0) progress((written * 100 / total).toInt())
                }
            }.buffer()
            delegate.writeTo(counting)
            counting.flush()
        }
    }
}
