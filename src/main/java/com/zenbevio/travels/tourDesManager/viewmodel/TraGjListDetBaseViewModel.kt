/*
 * Loads a butler's home-page detail and agent route types from the travel API into two independent
 * LiveData streams. The suspend fetch methods return the raw response, and each load method runs
 * its fetch through launch, posting the data on code 0.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.GjdllxBean
import com.zenbevio.travels.bean.GjxxBean

class TraGjListDetBaseViewModel(context: Application) : BaseViewModel(context) {

    private val _detail = MutableLiveData<GjxxBean>()
    val detail: LiveData<GjxxBean>
        get() = _detail

    private val _types = MutableLiveData<GjdllxBean>()

    val types: LiveData<GjdllxBean>
        get() = _types

    suspend fun fetchDetail(butler_user_id:String): BaseResponse<GjxxBean> {
        return TravelApiProvider.getTravelApi().getButlerHomePage(butler_user_id)
    }

    suspend fun fetchTypes(butler_user_id:String):BaseResponse<GjdllxBean>{
        // remaining arguments keep their defaults
        return TravelApiProvider.getTravelApi().getButlerAgentRouteList(butler_user_id)
    }


    fun loadDetail(butler_user_id:String){
        launch(block = {
            fetchDetail(butler_user_id)
        },success = {
            if (it.code == 0) {
                _detail.value = it.data
            } else {
                // A non-zero code or an error clears the detail to null, unlike loadTypes.
                _detail.value = null
            }
        },error = {
            _detail.value = null
        })
    }

    fun loadTypes(butler_user_id:String){
        launch(block = {
            fetchTypes(butler_user_id)
        },success = {
            if (it.code == 0) {
                // Only code 0 updates types. Other codes and errors leave the previous value in
                // place, so observers get no signal of a failed load.
                _types.value = it.data
            }
        },error = {

        })
    }


}
