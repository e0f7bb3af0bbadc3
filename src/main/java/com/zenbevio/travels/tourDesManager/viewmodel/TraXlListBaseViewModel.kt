/*
 * Fetches a paged route list from the travel API and publishes it to observers. fetchRoutes builds
 * the query parameters and calls the API on the IO dispatcher, returning the raw response.
 * loadRoutes runs it through the base class's launch helper and writes the data into the private
 * holder, which routeData exposes read-only.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.RouteBean

import app.travel.api.TravelApiProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//旅行社行程列表父viewModel
class TraXlListBaseViewModel(context: Application) : BaseViewModel(context) {

    // 将 MutableLiveData 定义为 private，以便只在 ViewModel 内部修改
    private val _routeData = MutableLiveData<RouteBean?>()

    // 将 LiveData 公开给外部观察者
    val routeData: LiveData<RouteBean?> = _routeData


    /**
     * Returns the response unchecked, so the caller decides what counts as success.
     */
    suspend fun fetchRoutes(
        state: String, destinationId: Int?,  optional: List<String>?, onlyTravelAgency:Int,
        page: Int,
        pageSize: Int,
    ):  BaseResponse<RouteBean> = withContext(Dispatchers.IO) {
        val params = HashMap<String, Any>().apply {
            put("status", state)
            // A null destination or optional list leaves the key out of the map entirely.
            if (destinationId != null) {
               put("destination_id" ,destinationId)
            }
            if (optional != null) {
                put("optional",optional)
            }
            put("page", page)
            put("page_size", pageSize)
            put("only_travel_agency", onlyTravelAgency)
        }
        TravelApiProvider.travelApi.getRouteServiceListV2(params)
    }

    fun loadRoutes(state: String, destinationId: Int?,  optional: List<String>?, onlyTravelAgency:Int,
                   page: Int,
                   pageSize: Int,) {
        // The first lambda makes the request, the second handles the response and the third
        // handles errors.
        launch({
           fetchRoutes( state,  destinationId, optional, onlyTravelAgency,
                page ,pageSize)
        }, { response ->
            if (response.code == 0) {
                // Code 0 is the only success case.
                _routeData.value = response.data
            } else {
                // A non-zero code publishes null, the same as an error, so observers cannot tell
                // the two apart.
                _routeData.value = null
            }
        }, { error ->
            _routeData.value = null  // 错误时设置为 null
        })
    }


}
