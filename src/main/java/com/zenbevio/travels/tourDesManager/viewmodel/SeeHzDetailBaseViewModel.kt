/*
 * Exposes three read-only LiveData streams that are filled by network calls run through
 * BaseViewModel's launch. Each public method passes its suspend request to launch, and the success
 * handler writes the response data only when the code is 0. updateStatus and loadDllx show the
 * loading view while they run. loadGjinfo shows no loading view and sets its value to null on any
 * failure. updateStatus also posts RefreshUserInfoEvent on the default EventBus before it
 * publishes the new status.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.bean.DllxBean
import com.zenbevio.travels.bean.SeeGjinfoBean
import org.greenrobot.eventbus.EventBus

class SeeHzDetailBaseViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Only this private holder is written to; observers read it through gjinfo, which cannot be
     * modified from outside.
     */
    private val mutableGjinfo = MutableLiveData<SeeGjinfoBean?>()
    val gjinfo: LiveData<SeeGjinfoBean?> = mutableGjinfo

    private val mutableDllx = MutableLiveData<DllxBean?>()
    val dllx: LiveData<DllxBean?> = mutableDllx

    private val mutableStatus = MutableLiveData<Any>()
    val status: LiveData<Any> = mutableStatus

    suspend fun requestStatusUpdate(routeServiceAgentId: String, status: String): BaseResponse<Any> =
        TravelApiProvider.getTravelApi().updateAgentStatus(routeServiceAgentId, status)

    fun updateStatus(routeServiceAgentId: String, status: String) {

        // changeLoadTip(STATUS_HIDDEN) runs on both success and error, whatever the response code.
        launch(
            { requestStatusUpdate(routeServiceAgentId, status) },
            success = {
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
                if (it.code == 0) {

                    // This event is posted only when the code is 0 and before status is set, so
                    // subscribers refresh user info even if nothing observes status.
                    EventBus.getDefault()
                        .post(RefreshUserInfoEvent())

                    mutableStatus.value = it.data
                }

            },
            error = {
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
            }, isShowLoadingView = true
        )
    }

    fun loadDllx(butlerUserId: String, page: String, pageSize: String) {

        launch(
            { requestDllx(butlerUserId, page, pageSize) },
            success = {
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
                if (it.code == 0) {
                    // On a non-zero code or an error, dllx keeps its previous value, unlike
                    // gjinfo.
                    mutableDllx.value = it.data
                }

            },
            error = {
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
            }, isShowLoadingView = true
        )
    }

    suspend fun requestDllx(butlerUserId: String, page: String, pageSize: String
    ): BaseResponse<DllxBean> {
        return TravelApiProvider.getTravelApi().getDllxList(
            butlerUserId, page, pageSize
        )
    }

    fun loadGjinfo(butlerUserId: String) {

        launch(
            { requestGjinfo(butlerUserId) },
            success = {

                if (it.code == 0) {
                    mutableGjinfo.value = it.data
                } else {
                    // Setting null instead of leaving the old value lets observers tell a failed
                    // lookup from the last successful one.
                    mutableGjinfo.value = null
                }
            },
            error = {
                mutableGjinfo.value = null
            }
        )
    }

    suspend fun requestGjinfo(butlerUserId: String): BaseResponse<SeeGjinfoBean> {
        return TravelApiProvider.getTravelApi().getGjinfo(butlerUserId)
    }
}
