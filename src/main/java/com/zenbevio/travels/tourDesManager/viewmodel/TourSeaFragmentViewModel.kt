/*
 * Fetches guide and route search pages from the travel API and publishes them to observers.
 * loadGuide and loadRoute each pass launch three lambdas: one that calls the matching request
 * function, one that checks the response code, and one that clears the stored value.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.GuideBean
import com.zenbevio.travels.bean.RouteBean

class TourSeaFragmentViewModel(context: Application) : BaseViewModel(context) {
    private val guideData: MutableLiveData<GuideBean> = MutableLiveData()
    private val routeData: MutableLiveData<RouteBean> = MutableLiveData()
    val guide:LiveData<GuideBean> =  guideData
    val route: LiveData<RouteBean> = routeData

    /**
     * Page numbers go to the API as decimal strings, so page 2 with pageSize 20 is sent as "2" and
     * "20".
     */
    suspend fun requestGuide(keyword:String,state:String,page: Int, pageSize: Int): BaseResponse<GuideBean> {
        return TravelApiProvider.getTravelApi()
            .searchGuides(keyword,state,page.toString(),
                pageSize.toString())
    }
    suspend fun requestRoute(keyword:String,state: String,page: Int, pageSize: Int): BaseResponse<RouteBean> {
        return TravelApiProvider.getTravelApi()
            .searchRoutes(keyword,state,page.toString(),
                pageSize.toString())
    }
    fun loadGuide(keyword:String,state:String,page: Int, pageSize: Int) {
        launch({
            requestGuide(keyword,state,page,pageSize)
        },{
            // Only code 0 counts as success here; any other code sets guide to null, which
            // observers receive as a new value.
            if (it.code == 0) {
                guideData.value = it.data
            } else {
                guideData.value = null
            }
        },{
            guideData.value = null
        })
    }
    fun loadRoute(keyword:String,state:String,page: Int ,pageSize:Int) {
        launch({
            requestRoute(keyword,state,page,pageSize)
        },{
            // Unlike loadGuide, a non-zero code leaves route at its last value.
            if(it.code == 0){
                routeData.value = it.data
            }
        },{
            routeData.value = null
        })
    }

}
