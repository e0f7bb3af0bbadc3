/*
 * Fetches a route service's detail and submits an agent service application through
 * TravelApiProvider, exposing each successful result as read-only LiveData. Both public methods
 * pass launch a request block, a result block and an empty third block. Only responses with code 0
 * reach the MutableLiveData, so other codes leave the previous value in place.
 */
package com.zenbevio.travels.resourceManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.LLvGlDetailBean
import com.zenbevio.travels.bean.ServiceSpBean
import com.google.gson.GsonBuilder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ZyyManagerBaseViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Written only inside this class; observers see it through detail.
     */
    private val mutableDetail = MutableLiveData<LLvGlDetailBean>()
    val detail: LiveData<LLvGlDetailBean> = mutableDetail

    private val mutableSubmitResult = MutableLiveData<Any>()
    val submitResult: LiveData<Any> = mutableSubmitResult

    suspend fun requestDetail(routeServiceId: String): BaseResponse<LLvGlDetailBean> {
        return TravelApiProvider.api.getRouteServiceDetail(routeServiceId)
    }

    suspend fun postService(body: RequestBody): BaseResponse<Any> {
        return TravelApiProvider.api.applyAgentService(body)
    }

    fun loadDetail(routeServiceId: String) {
        launch({
            requestDetail(routeServiceId)
        }, {
            // A non-zero code leaves the last loaded detail unchanged.
            if (it.code == 0) {
                mutableDetail.value = it.data
            }
        }, {})
    }

    /**
     * Sends the agent price, service specification and description as a JSON body.
     */
    fun submitAgentService(
        routeServiceId: String,
        agentPrice: String,
        agentServiceSpecification: ArrayList<ServiceSpBean>,
        otherServiceDescription: String
    ) {
        launch({
            // Keys become the JSON field names; Gson writes the specification list as a nested
            // array.
            val map = HashMap<String, Any>().apply {
                put("route_service_id", routeServiceId)
                put("agent_price", agentPrice)
                put("agent_service_specification", agentServiceSpecification)
                put("other_service_description", otherServiceDescription)
            }

            // serializer built through its configured builder
            val body = GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(map)
                .toRequestBody("application/json;charset=utf-8".toMediaType())

            postService(body)
        }, {
            if (it.code == 0) {
                mutableSubmitResult.value = it.data
            }
        }, {})
    }
}
