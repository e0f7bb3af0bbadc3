/*
 * Loads one route's details for a screen and publishes each result as LiveData. The route id comes
 * from the launching intent through receiveIntent and has to be set before any fetch, because
 * every request sends it. loadRouteDetail fetches agent details into the alternate detail stream
 * and then requests the guide-route list. loadShareDetail fetches service details into the main
 * detail stream and then requests the guide list. shareRoute runs on its own; every request goes
 * through the base launch helper with a success callback.
 */
package com.zenbevio.travels.consumptionManager.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.consumptionManager.bean.RouteDetailBean
import com.zenbevio.travels.consumptionManager.bean.RouteDetailGuideBean
import com.zenbevio.travels.consumptionManager.bean.RouteDetailListBean

/**
 * 休闲详情
 */
class ConXLInfoViewmodel(context: Application) : BaseViewModel(context) {
    /**
     * Starts empty and is only filled by receiveIntent.
     */
    var routeId: String = ""

    private val routeDetailData: MutableLiveData<RouteDetailBean> = MutableLiveData()
    val routeDetailLiveData: MutableLiveData<RouteDetailBean>
        get() = routeDetailData

    private val guideListData: MutableLiveData<RouteDetailGuideBean> = MutableLiveData()
    val guideListLiveData: MutableLiveData<RouteDetailGuideBean>
        get() = guideListData

    /**
     * Has the same type as routeDetailData but is filled only by loadRouteDetail, while
     * routeDetailData is filled only by loadShareDetail, so observers must watch the stream that
     * matches the chain they start.
     */
    private val routeDetailAltData: MutableLiveData<RouteDetailBean> = MutableLiveData()
    val routeDetailAltLiveData: MutableLiveData<RouteDetailBean>
        get() = routeDetailAltData

    private val detailListData: MutableLiveData<RouteDetailListBean> = MutableLiveData()
    val detailListLiveData: MutableLiveData<RouteDetailListBean>
        get() = detailListData

    private val shareData: MutableLiveData<ShareResponseBean> = MutableLiveData()
    val shareLiveData: MutableLiveData<ShareResponseBean>
        get() = shareData

    suspend fun fetchRouteDetail(): BaseResponse<RouteDetailBean> {
        return TravelApiProvider.getTravelApi().getAgentRouteDetails(routeId)
    }
    suspend fun fetchShareDetail(): BaseResponse<RouteDetailBean> {
        return TravelApiProvider.getTravelApi().getRouteServiceDetails(routeId)
    }

    suspend fun fetchGuidePage(page: Int, size: Int): BaseResponse<RouteDetailGuideBean> {
        return TravelApiProvider.getTravelApi().getRouteDetailsByGuide(routeId, page, size)
    }

    suspend fun fetchDetailListPage(page: Int, size: Int): BaseResponse<RouteDetailListBean> {
        return TravelApiProvider.getTravelApi().getRouteDetailsByGuideRoute(routeId, page, size)
    }

    override fun receiveIntent(intent: Intent?) {
        super.receiveIntent(intent)
        // When the intent or its "id" extra is null, calling toString on null gives the text
        // "null", and that text is then sent as the route id.
        routeId = intent?.getStringExtra("id").toString()
    }

    fun loadRouteDetail() {
        launch(block = {
            fetchRouteDetail()
        }, success = {
            if (it.code == 0 && it.data != null) {
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
                // The detail list is requested only after the detail succeeds, so a failed detail
                // never starts the second call.
                routeDetailAltData.value = it.data
                loadDetailList()
            } else {
                changeLoadTip(LoadingTip.STATUS_EMPTY)
                // On failure this chain also signals the screen to close, while the share chain
                // only shows the empty state.
                finishActivity.value = true
            }
        }, isShowLoadingView = true)
    }

    fun loadShareDetail() {
        launch(block = {
            fetchShareDetail()
        }, success = {
            if (it.code == 0 && it.data != null) {
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
                routeDetailData.value = it.data
                // The guide list depends on this success in the same way the detail list does in
                // loadRouteDetail.
                loadGuideList()
            } else {
                changeLoadTip(LoadingTip.STATUS_EMPTY)
            }
        }, isShowLoadingView = true)
    }


    fun shareRoute(id: String?, way: String?) {
        launch(block = {
            TravelApiProvider.getTravelApi().getRouteServiceShare(id, way)
        }, success = {
            if (it.code == 0 && it.data != null) {
                shareData.value = it.data
            } else {
                // A non-zero code or missing data goes to showOtherResult, and shareData keeps its
                // previous value.
                showOtherResult(it)
            }
        }, isShowLoadingView = false)
    }


    private fun loadGuideList() {
        // Only page 1 with up to 100 items is requested, and no later pages are fetched.
        launch(block = {
            fetchGuidePage(1, 100)
        }, success = {
            if (it.code == 0 && it.data != null) {
                guideListData.value = it.data
            } else {
                showOtherResult(it)
            }

        }, isShowLoadingView = false)
    }

    private fun loadDetailList() {
        launch(block = {
            fetchDetailListPage(1, 100)
        }, success = {
            if (it.code == 0 && it.data != null) {
                detailListData.value = it.data
            } else {
                showOtherResult(it)
            }

        }, isShowLoadingView = false)
    }
}
