/*
 * Holds the user id and the current page number, and fetches that page of line data from the
 * profile API. Each result is tagged with the loadType that requested it and published on
 * resultLiveData, so observers can tell a reload from an append. loadArguments must run first so
 * that userId is set before any request.
 */
package com.zenbevio.travels.homepage.vm

import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.travel.api.ProfileUploader
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.GjdllxBean

class HomePageLineVM(context: Application) : BaseViewModel(context) {

    private val repository by lazy { ProfileUploader.getProfileApi() }

    var userId: String = ""

    val resultLiveData by lazy { MutableLiveData<GjdllxBean>() }

    var page = 1

    private fun loadData(loadType: Int) {

        launch({
            repository.getButlerProxyLine(userId, page)
        },{
            if(it.code == 0){
                // The tag rides on the response data so that it reaches the observer.
                it.data?.loadType = loadType
                resultLiveData.value = it.data
            }else{
                // This undoes loadPage's increment: if page 3 fails, page goes back to 2, and the
                // next load-more asks for 3 again.
                if (loadType != 1) page--
                showErrorToast.value = it.msg
            }
        },{
            // This callback shows no toast.
            if (loadType != 1) page--
            Log.i("HomePageVM", it.toString())
        })
    }

    fun loadArguments(data: Bundle?) {
        if(data!=null){
            // If the bundle has no "id", Common's id is used instead.
            userId = data.getString("id")?: Common.getInstance().id.toString()
            loadPage(1)
        }
    }

    // loadType 1 restarts from the first page, any other value fetches the next one
    fun loadPage(loadType: Int) {
        if (loadType == 1) {
            page = 1
        } else {
            page++
        }
        loadData(loadType)
    }
}
