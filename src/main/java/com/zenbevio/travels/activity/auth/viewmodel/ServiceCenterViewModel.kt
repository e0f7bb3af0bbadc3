/*
 * Drives a cascading region picker: creation fetches the top list, then callers fetch cities,
 * areas or service centers for a chosen id. Each request goes through the inherited launch helper
 * with the level string taken from the intent. A response replaces its LiveData only when its code
 * is 0; otherwise the previous list stays.
 */
package com.zenbevio.travels.activity.auth.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.util.Logger
import app.travel.butler.remote.ButlerRemoteSource
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.ProvinceBeasn
import com.zenbevio.travels.bean.SelectServiceCenterBean

class ServiceCenterViewModel(context: Application) : BaseViewModel(context) {
    private val api = ButlerRemoteSource()

    private val provinceData: MutableLiveData<List<ProvinceBeasn>> = MutableLiveData()
    /**
     * This is the parent id that onCreate sends to get the top list, and nothing here reassigns
     * it.
     */
    private var provinceId: String = "0000000"
    val provinces:LiveData<List<ProvinceBeasn>> = provinceData

    private val cityData: MutableLiveData<List<ProvinceBeasn>> = MutableLiveData()
    val cities:LiveData<List<ProvinceBeasn>> = cityData

    private val areaData: MutableLiveData<List<ProvinceBeasn>> = MutableLiveData()
    val areas:LiveData<List<ProvinceBeasn>> = areaData

    private val serviceCenterData = MutableLiveData<List<SelectServiceCenterBean>>()
    val serviceCenters:LiveData<List<SelectServiceCenterBean>> = serviceCenterData

    /**
     * receiveIntent must run with a non-null intent before onCreate or any load call, or reading
     * this lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var criLevel: String
    var townMode: Boolean = false
    var intentType: Int = 0

    fun loadAreas(cityId: String) {
        // This uses the same endpoint as loadCities and onCreate; only the parent id passed in
        // decides which level of list comes back.
        launch(block = {
            api.fetchProvinces(cityId, criLevel)
        }, success = {
            if (it.code == 0) {
                areaData.value = it.data
            }
        }, showLoading = true)
    }

    fun loadCities(provinceId: String) {
        launch(block = {
            api.fetchProvinces(provinceId, criLevel)
        }, success = {
            if (it.code == 0) {
                cityData.value = it.data
            }
        }, showLoading = true)
    }

    fun loadServiceCenters(cityId: String) {
        launch(block = {
            api.fetchServiceCenters(cityId, criLevel)
        }, success = {
            if (it.code == 0) {
                serviceCenterData.value = it.data
            }
        }, showLoading = true)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // This passes no showLoading argument, unlike the load methods, and logs the whole
        // response on success.
        launch(block = {
            api.fetchProvinces(provinceId, criLevel)
        }, success = {
            if (it.code == 0) {
                provinceData.value = it.data
                Logger.e("httpLog","message:"+ it)
            }
        })
    }


    override fun receiveIntent(intent: Intent?) {
        intent?.let {
            // A missing extra yields 0, which selects area mode.
            intentType = it.getIntExtra("type", 0)
            // Types 2 and 101 work on town level, all others on area level
            townMode = intentType == 2 || intentType == 101
            criLevel = if (townMode) "town" else "area"
        }
    }
}
