/*
 * Drives service management: each public action runs one suspend call on
 * TravelApiProvider.travelApi through BaseViewModel's launch, checks the response code, and
 * publishes the outcome through read-only LiveData. Service lists go to serviceData, successful
 * delete, shelve and take-down actions go to statusData as one of three status strings, and edit
 * info goes to editData. Shelving and taking down also post RefreshUserInfoEvent on the default
 * EventBus when they succeed.
 */
package com.zenbevio.travels.serviceManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.ToastUtils
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.serviceManager.bean.ServiceBean
import com.zenbevio.travels.serviceManager.bean.TraXLEditBean
import org.greenrobot.eventbus.EventBus

class ServiceViewModel(context: Application) : BaseViewModel(context) {
    /**服务列表 */
    private val mutableServiceData = MutableLiveData<ServiceBean>()
    val serviceData: LiveData<ServiceBean> = mutableServiceData

    /**删除、上架、下架 */
    private val mutableStatusData = MutableLiveData<Any>()
    /**
     * Only set when the response code is 0, so a failed delete, shelve or take-down emits nothing
     * here.
     */
    val statusData: LiveData<Any> = mutableStatusData

    /**
     * This and the next two getters return the strings written to statusData, so observers can
     * match against them to tell which action completed.
     */
    fun getDeleteStatus(): String = "DEL"

    fun getShelvesStatus(): String = "SHELVES"

    fun getDownStatus(): String = "DOWN"

    /**获取编辑信息 */
    private val mutableEditData = MutableLiveData<TraXLEditBean>()
    val editData: LiveData<TraXLEditBean> = mutableEditData

    /**删除*/
    suspend fun requestDelete(id: String) =
        TravelApiProvider.travelApi.deleteService(id)

    /**上架*/
    suspend fun requestShelve(id: String) =
        TravelApiProvider.travelApi.shelveService(id)

    /**下架*/
    suspend fun requestTakeDown(id: String) =
        TravelApiProvider.travelApi.takeDownService(id)

    /**获取编辑信息*/
    suspend fun fetchEditInfo(id: String) =
        TravelApiProvider.travelApi.getEditInfo(id)

    /**获取服务列表*/
    suspend fun fetchServiceBean(status: String, page: Int) =
        TravelApiProvider.travelApi.getServiceList(status, page)

    fun loadServiceByStatus(status: String, page: Int) {
        launch({ fetchServiceBean(status, page) }, {
            // A non-zero code and the third lambda both set null, so observers must treat a null
            // value as a failed load.
            if (it.code == 0) {
                mutableServiceData.value = it.data
            } else {
                mutableServiceData.value = null
            }
        }, {
            mutableServiceData.value = null
        })
    }

    /**删除服务*/
    fun deleteService(id: String) {
        launch({ requestDelete(id) }, {
            if (it.code == 0) {
                mutableStatusData.value = getDeleteStatus()
            }
        })
    }

    /**上架服务*/
    fun shelveService(id: String) {
        launch({ requestShelve(id) }, {
            if (it.code == 0) {
                // The event is posted before statusData changes, so its subscribers hear of the
                // change first.
                EventBus.getDefault().post(RefreshUserInfoEvent())
                mutableStatusData.value = getShelvesStatus()
                // changeLoadTip(STATUS_HIDDEN) runs on success, on a non-zero code and on failure alike, so
                // the load tip set for the dialog is always updated.
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
            } else {
                changeLoadTip(LoadingTip.STATUS_HIDDEN)
            }
        }, {
            changeLoadTip(LoadingTip.STATUS_HIDDEN)
        }, isShowLoadingProgress = true)
    }

    /**下架服务*/
    fun takeDownService(id: String) {
        // Unlike shelveService, this passes no isShowLoadingProgress flag and makes no
        // changeLoadTip calls.
        launch({ requestTakeDown(id) }, {
            if (it.code == 0) {
                EventBus.getDefault().post(RefreshUserInfoEvent())
                mutableStatusData.value = getDownStatus()
            }
        })
    }

    /**获取编辑信息*/
    fun loadEditInfo(id: String) {
        launch({ fetchEditInfo(id) }, {
            if (it.code == 0) {
                mutableEditData.value = it.data
            } else if (it.code == 4506) {
                ToastUtils.show(it.msg)
            }
        })
    }
}
