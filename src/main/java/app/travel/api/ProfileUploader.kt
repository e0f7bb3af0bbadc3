/*
 * Turns files into multipart parts for ProfileApi.uploadFiles and hands out the ProfileApi
 * service.
 */
package app.travel.api

import g.m.b.network.ApiClient
import java.io.File
import java.util.ArrayList
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 上传文件
 */
object ProfileUploader {

    fun getProfileApi(): ProfileApi {
        return ApiClient.ensureRetrofit().getService(ProfileApi::class.java)
    }

    private fun createFileBody(file: File): RequestBody {
        return file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
    }

    /**
     * Every file becomes a part under the same key file[], kept in list order with its own file
     * name. Empty input gives an empty list. The file content is read only when the request is
     * written, so files must still exist then.
     */
    fun createFileParts(file: List<File>): List<MultipartBody.Part> {

        val list = ArrayList<MultipartBody.Part>()
        file.forEach {
            list.add(MultipartBody.Part.createFormData("file[]", it.name, createFileBody(it)))
        }

        return list
    }
}
