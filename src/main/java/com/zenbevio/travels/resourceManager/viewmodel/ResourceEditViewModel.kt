/*
 * Backs the first publishing step: loads route categories and, for edits, a route's detail,
 * uploads one picked file at a time, and creates or updates the route. Each call passes launch a
 * request lambda and a result lambda, and results reach LiveData only when code is 0.
 * createService and updateService share one JSON body builder and both post the resulting route id
 * to saved.
 */
package com.zenbevio.travels.resourceManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.google.gson.GsonBuilder
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.AgentSerSpecBean
import com.zenbevio.travels.bean.LLvGlDetailBean
import com.zenbevio.travels.bean.PushImageBean
import com.zenbevio.travels.bean.ServiceSpBean
import com.zenbevio.travels.serviceManager.bean.RoutecategoryBeanItem
import g.m.b.network.ApiClient
import g.m.b.network.ApiService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * 发布线路第一步：线路品类、上传图片/视频、创建或编辑线路基本信息（成功后得到 route_service_id）。
 */
class ResourceEditViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Written only through setLoading; no request here sets it.
     */
    val loading = MutableLiveData<Boolean>()

    private val mutableCategories = MutableLiveData<MutableList<RoutecategoryBeanItem>>()
    val categories: LiveData<MutableList<RoutecategoryBeanItem>> = mutableCategories

    private val mutableDetail = MutableLiveData<LLvGlDetailBean>()
    val detail: LiveData<LLvGlDetailBean> = mutableDetail

    /** 上传后的地址 */
    private val mutableUploaded = MutableLiveData<List<String>>()
    /**
     * Receives a list only when it is non-empty.
     */
    val uploaded: LiveData<List<String>> = mutableUploaded

    /** 创建/编辑成功后的 route_service_id */
    private val mutableSaved = MutableLiveData<String>()
    val saved: LiveData<String> = mutableSaved

    fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun loadCategories() {
        // A non-zero code leaves categories unchanged.
        launch({ TravelApiProvider.getTravelApi().getAllRouteCategory()!! }, {
            if (it.code == 0) mutableCategories.value = it.data?.toMutableList()
        })
    }

    fun loadDetail(routeServiceId: String) {
        launch({ TravelApiProvider.getTravelApi().getRouteDetails(routeServiceId)!! }, {
            if (it.code == 0) mutableDetail.value = it.data
        })
    }

    fun uploadFile(path: String) {
        launch({
            val file = File(path)
            // Sends one file as a multipart part named "file[]".
            val part = MultipartBody.Part.createFormData("file[]", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
            ApiClient.ensureRetrofit().getService(ApiService::class.java).uploadTravelFiles(listOf(part))
        }, {
            // Failed or empty responses post nothing, so observers never see an empty list.
            if (it.code == 0 && !it.data.isNullOrEmpty()) mutableUploaded.value = it.data
        }, isShowLoadingProgress = true)
    }

    fun createService(categoryId: String, destinationId: String, days: String, title: String, pics: MutableList<PushImageBean>,
                      price: String, requirements: String, specs: MutableList<ServiceSpBean>, isServiceFee: String,
                      serviceFee: String, transport: MutableList<AgentSerSpecBean>, otherDescription: String) {
        // Passing null keeps route_service_id out of the create body.
        val body = body(null, categoryId, destinationId, days, title, pics, price, requirements, specs, isServiceFee, serviceFee, transport, otherDescription)
        launch({ TravelApiProvider.getTravelApi().setRouteInformation(body)!! }, {
            // The numeric id from the response is posted as a string, or null when it is missing.
            if (it.code == 0) mutableSaved.value = it.data?.route_service_id?.toString()
        }, isShowLoadingProgress = true)
    }

    fun updateService(routeServiceId: String, categoryId: String, destinationId: String, days: String, title: String,
                      pics: MutableList<PushImageBean>, price: String, requirements: String, specs: MutableList<ServiceSpBean>,
                      isServiceFee: String, serviceFee: String, transport: MutableList<AgentSerSpecBean>, otherDescription: String) {
        val body = body(routeServiceId, categoryId, destinationId, days, title, pics, price, requirements, specs, isServiceFee, serviceFee, transport, otherDescription)
        launch({ TravelApiProvider.getTravelApi().editRouteInformation(body)!! }, {
            // Falls back to the id that was sent when the response has none, so a successful edit
            // always posts an id.
            if (it.code == 0) mutableSaved.value = it.data?.route_service_id?.toString() ?: routeServiceId
        }, isShowLoadingProgress = true)
    }

    /**
     * Puts every field into a map keyed by the server's field names and serializes it with Gson;
     * HTML escaping is off, so characters such as <, > and & stay literal in the JSON instead of
     * becoming unicode escapes.
     */
    private fun body(routeServiceId: String?, categoryId: String, destinationId: String, days: String, title: String,
                     pics: MutableList<PushImageBean>, price: String, requirements: String, specs: MutableList<ServiceSpBean>,
                     isServiceFee: String, serviceFee: String, transport: MutableList<AgentSerSpecBean>, otherDescription: String) =
        GsonBuilder().disableHtmlEscaping().create().toJson(HashMap<String, Any>().apply {
            // Present only when editing.
            routeServiceId?.let { put("route_service_id", it) }
            put("category_id", categoryId)
            put("destination_id", destinationId)
            put("days", days)
            put("route_title", title)
            put("service_cover", pics)
            put("agency_price", price)
            put("service_requirements", requirements)
            put("specification_list", specs)
            put("is_service_fee", isServiceFee)
            put("service_fee", serviceFee)
            put("agent_service_specification", transport)
            put("other_service_description", otherDescription)
        }).toRequestBody("application/json;charset=utf-8".toMediaType())
}
