/*
 * Drives a route detail screen by calling the travel API from TravelApiProvider to load a route's
 * detail, delete it, take it off the shelf or put it on the shelf, each keyed by routeServiceId.
 * Each public action passes its suspend request to the inherited launch, together with a handler
 * that checks the response code. Results reach the screen through three read-only LiveData views
 * of private mutable holders.
 */
package com.zenbevio.travels.resourceManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.LLvGlDetailBean

class LLvGlDetailViewModel(context: Application) : BaseViewModel(context) {
    private val mutableDetail = MutableLiveData<LLvGlDetailBean>()
    /**
     * Typed as LiveData so callers see no setters; only this class writes through mutableDetail.
     */
    val detail = mutableDetail as LiveData<LLvGlDetailBean>
    private val mutableData = MutableLiveData<Any>()
    val data = mutableData as LiveData<Any>
    private val mutableMessage = MutableLiveData<Any>()
    val message = mutableMessage as LiveData<Any>

    /**
     * Returns the raw response without touching any LiveData; loadDetail is what publishes its
     * data.
     */
    suspend fun requestDetail(routeServiceId: String): BaseResponse<LLvGlDetailBean> {
        return TravelApiProvider.getTravelApi().getLLvGlDetail(routeServiceId)
    }

    fun deleteRoute(routeServiceId: String) {
        // The third block passed to launch is empty, and a nonzero code is ignored, so data
        // changes only after a code-0 delete.
        launch({ requestDeleteRoute(routeServiceId) }, {
            if (it.code == 0) {
                mutableData.value = it.data
            }
        }, {})
    }

    suspend fun requestDeleteRoute(routeServiceId: String): BaseResponse<Any> {
        return TravelApiProvider.getTravelApi().deleteRoute(routeServiceId)
    }

    fun takeOffShelf(routeServiceId: String) {
        launch({ requestTakeOffShelf(routeServiceId) }, {
            if (it.code == 0) {
                // deleteRoute and takeOffShelf both write the same data LiveData, so whichever response
                // arrives last replaces the other's value.
                mutableData.value = it.data
            }
        }, {})
    }

    suspend fun requestTakeOffShelf(routeServiceId: String): BaseResponse<Any> {
        return TravelApiProvider.getTravelApi().routeOffTheShelves(routeServiceId)
    }

    /**
     * 获取任务的详情
     */
    fun loadDetail(routeServiceId: String) {
        // A nonzero code leaves detail holding its previous bean, or unset if none has arrived
        // yet.
        launch({ requestDetail(routeServiceId) }, {
            if (it.code == 0) {
                mutableDetail.value = it.data
            }
        }, {})
    }


    fun putOnShelf(routeServiceId: String) {
        launch({ requestPutOnShelf(routeServiceId) }, {
            if (it.code == 0) {
                // Code 0 posts a fixed success text, and any other code posts the server's msg, so
                // message always changes after a completed putOnShelf.
                mutableMessage.value = "成功了"
            } else {
                mutableMessage.value = it.msg
            }
        }, {})
    }

    /**
     * Only putOnShelf uses this response, and it reads just code and msg, never data.
     */
    suspend fun requestPutOnShelf(routeServiceId: String): BaseResponse<Any> {
        return TravelApiProvider.getTravelApi().routeOnTheShelves(routeServiceId)
    }
}
