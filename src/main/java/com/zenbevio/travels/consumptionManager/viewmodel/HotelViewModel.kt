/*
 * Loads one hotel's details and a paged list of its routes for a screen. The hotel id comes from
 * the launching intent, so receiveIntent must run before loadHotelInfo or loadRoutes, which both
 * read hotelId. Each load function passes a request function and a result handler to launch, and
 * the handler writes into a private MutableLiveData exposed through a getter.
 */
package com.zenbevio.travels.consumptionManager.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.RouteBean
import com.zenbevio.travels.consumptionManager.bean.HotelInfoBean

class HotelViewModel(context: Application) : BaseViewModel(context){
    val hotelInfo: MutableLiveData<HotelInfoBean> get() = hotelInfoData
    val routeInfo: LiveData<RouteBean> get() = routeData
    private val hotelInfoData = MutableLiveData<HotelInfoBean>()
    private val routeData = MutableLiveData<RouteBean>()

    var hotelId = ""

    override fun receiveIntent(intent: Intent?) {
        super.receiveIntent(intent)
        // A missing intent or "id" extra makes toString() store the text "null" rather than an
        // empty string.
        hotelId = intent?.getStringExtra("id").toString()

    }

    fun loadHotelInfo() {
        launch({
            requestHotelInfo(hotelId)
        }, {
            // A non-zero code or null data leaves the earlier hotelInfo value in place.
            if (it.code == 0 && it.data != null) {
                hotelInfoData.value = it.data
            }else {
                showOtherResult(it)
            }

        }, isShowLoadingProgress = false)
    }

    /**
     * Each call replaces routeData with that one page; earlier pages are not kept here.
     */
    fun loadRoutes(page: Int) {
        launch({
            requestRoutes(hotelId, page)
        }, {
            if (it.code == 0 && it.data != null) {
                routeData.value = it.data
            }else {
                // Clears the routes on failure, so observers get null.
                routeData.value = null
                showOtherResult(it)
            }

        }, isShowLoadingProgress = false)
    }

    suspend fun requestHotelInfo(hotelId: String): BaseResponse<HotelInfoBean> {
        return TravelApiProvider.getTravelApi().getTravelAgencyInfo(hotelId)
    }

    // Fixed page size of 10 routes per request
    suspend fun requestRoutes(hotelId: String, page: Int): BaseResponse<RouteBean> {
        return TravelApiProvider.getTravelApi().getTravelAgencyRouteList(hotelId, page, 10)
    }
}
