/*
 * Holds service-center data for a screen and reloads it from ServiceApi on lifecycle creation, on
 * reload, and after a successful add. The fetched bean is published through centerData, and the
 * outcome of setting a default center through recordResult. Each request passes a request block
 * and a result handler to the base class's launch.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.usercenter.bean.ServiceCenterBean
import user.api.ServiceApi

class ServiceCenterModel(context: Application) : BaseViewModel(context) {

    private val repository: ServiceApi = ServiceApi()
    private val mutableCenterData = MutableLiveData<ServiceCenterBean>()
    /**
     * The same object is exposed directly and through getData.
     */
    val centerData: LiveData<ServiceCenterBean> = mutableCenterData
    private val mutableRecordResult = MutableLiveData<String>()
    /**
     * Reached only through getRecordResult.
     */
    private val recordResult: LiveData<String> = mutableRecordResult

    /**
     * Runs only when this object is registered as a lifecycle observer, and triggers the first
     * load.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        loadServiceCenter()
    }

    /**
     * showLoading is forwarded as isShowLoadingView, and every current caller uses the default
     * true.
     */
    private fun loadServiceCenter(showLoading: Boolean = true) {
        launch({ repository.getServiceCenter() }, {
            // A non-zero code, or code 0 with null data, leaves centerData unchanged.
            if (it.code == 0) {
                it.data?.let { data ->
                    // Nothing to show: switch the page to its empty state
                    if (data.center_list.size <= 0 && data.operate_center.count <= 0 && data.service_center.count <= 0) {
                        changeLoadTip(LoadingTip.STATUS_EMPTY)
                    } else {
                        // One non-empty source is enough, for example an empty center_list with
                        // service_center.count of 2.
                        mutableCenterData.value = data
                    }
                }
            }
        }, isShowLoadingView = showLoading)
    }

    fun getData(): LiveData<ServiceCenterBean> {
        return centerData
    }

    fun getRecordResult(): LiveData<String>{
        return recordResult
    }

    fun getRepository(): ServiceApi {
        return repository
    }

    fun reload() {
        loadServiceCenter()
    }

    fun addServiceCenter(id: Int, intentionId: Int, provinceId: Int, cityId: Int, countyId: Int) {
        launch({
            repository.addUserCenterRecord(id, intentionId, provinceId, cityId, countyId)
        }, {
            if (it.code == 0){
                showSuccessToast("添加成功")
                // Reloads so the new record appears.
                loadServiceCenter()
            }else{
                showOtherResult(it)
            }
        })
    }

    fun setDefaultCenter(recordId: String) {
        launch({
            repository.updateDefaultCenterRegion(recordId)
        }, {
            if (it.code == 0){
                // Observers get the record id on code 0 and the string -1 on any other code.
                mutableRecordResult.value = recordId
            }else{
                mutableRecordResult.value = "-1"
            }
        })
    }
}
