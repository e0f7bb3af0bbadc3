/*
 * Backs a screen that edits the resources bound to one route service: it loads one detail record,
 * submits the route-to-resource bindings as a JSON body and uploads one image file as multipart.
 * Each public action runs its suspend request through the inherited launch and, only when the
 * response code is 0, posts the payload to a private MutableLiveData that is exposed read-only.
 * The loading flag is separate from these requests and changes only through setLoading.
 */
package com.zenbevio.travels.resourceManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import g.m.b.network.ApiClient
import g.m.b.network.ApiService
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.LLvGlDetailBean
import com.zenbevio.travels.bean.RouteServiceBean
import com.google.gson.GsonBuilder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * @Description  行程管理
 */
class DetailsEditBaseViewModel (context: Application) : BaseViewModel(context) {
    /**
     * Set only when a submit response has code 0, so a failed submit leaves the previous value in
     * place.
     */
    private val _submitResult = MutableLiveData<Any>()

    val submitResultLiveData: LiveData<Any> = _submitResult

    //资源详情
    private val detailResult = MutableLiveData<LLvGlDetailBean>()
    val detailResultLiveData: LiveData<LLvGlDetailBean> = detailResult

    /**
     * Created lazily on first access; this class writes it only in setLoading.
     */
    val loading by lazy { MutableLiveData<Boolean>() }

    private val imagePaths = MutableLiveData<List<String>>()
    val imagePathsLiveData: LiveData<List<String>> = imagePaths
    fun setLoading(value: Boolean) {
        loading.value = value
    }
    fun submitRouteDetails(route_service_id: String, route_service_details_list: List<RouteServiceBean>) {
        launch({
            // 提交时，需要调用接口将行程和资源的绑定关系上传
            val map = HashMap<String, Any>()
            map["route_service_id"] = route_service_id
            map["route_service_details_list"] = route_service_details_list
            // serializeNulls sends null bean fields as explicit nulls instead of dropping them,
            // and disableHtmlEscaping leaves characters such as < and = unescaped.
            val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
            val jsonString = gson.toJson(map)
            val requestBody = jsonString.toRequestBody("application/json;charset=utf-8".toMediaType())
            postRouteDetails(requestBody)
        }, {
            if (it.code == 0) {
                _submitResult.value = it.data
            }
        })
    }
    suspend fun postRouteDetails(requestBody: RequestBody) = TravelApiProvider.getTravelApi().submitRouteServiceDetails(requestBody)

    fun loadDetail(route_service_id: String) {
        launch({
            fetchDetail(route_service_id)
        }, { response ->
            if (response.code == 0) {
                detailResult.value = response.data
            }
        }, {
            // 请求失败时不做处理
        })
    }

    suspend fun fetchDetail(id: String) = TravelApiProvider.getTravelApi().getRouteServiceDetail(id)

    fun uploadImages(path: String) {
        launch({
            uploadFile(path)
        }, { response ->
            val data = response.data
            // A null or empty list is ignored, so observers keep the last uploaded paths.
            if (response.code == 0 && data != null && data.isNotEmpty()) {
                imagePaths.value = data
            }
        }, null, null, true)
    }

    suspend fun uploadFile(path:String): BaseResponse<List<String>> {
        val file = File(path)
        val fileBody = toFileRequestBody(file)
        // Each call sends exactly one part under the form name "file[]", named after the file's
        // own name.
        val part = MultipartBody.Part.createFormData("file[]", file.name, fileBody)
        val list = mutableListOf<MultipartBody.Part>()
        list.add(part)
        return ApiClient.ensureRetrofit().getService(ApiService::class.java).uploadTravelFiles(list)
    }
    fun toFileRequestBody(file: File): RequestBody {
        return file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
    }
}
