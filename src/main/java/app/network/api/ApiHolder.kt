/*
 * Supplies the Retrofit VideoService through ApiClient and turns local files into multipart parts
 * for VideoService.uploadFiles. getService and videoService ask ApiClient again on every access,
 * and factory returns the companion object itself.
 */
package app.network.api

import g.m.b.network.ApiClient
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ApiHolder {
    companion object ApiFactory {
        fun getService(): VideoService {
            return ApiClient.ensureRetrofit().getService(VideoService::class.java)
        }

        val videoService: VideoService
            get() = getService()

        val factory: ApiFactory
            get() = this

        private fun createRequestBody(file: File): RequestBody {
            return file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        }

        /**
         * Builds one part per file, in input order, each under the field name file[] with the
         * file's own name. An empty input gives an empty list.
         */
        fun createFileParts(files: List<File>): List<MultipartBody.Part> {
            val parts = mutableListOf<MultipartBody.Part>()
            files.forEach { file ->
                parts.add(MultipartBody.Part.createFormData("file[]", file.name, createRequestBody(file)))
            }
            return parts
        }
    }
}
