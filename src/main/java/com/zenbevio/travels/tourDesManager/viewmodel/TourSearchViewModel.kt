/*
 * Loads the hot-search list and exposes it as read-only LiveData; launch is given requestHotSearch
 * and a lambda that checks the response code.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.LLHotSearchBean

class TourSearchViewModel(context: Application) : BaseViewModel(context) {

    private val hotSearchData: MutableLiveData<LLHotSearchBean> = MutableLiveData()

    val hotSearch: LiveData<LLHotSearchBean> = hotSearchData

    suspend fun requestHotSearch(): BaseResponse<LLHotSearchBean> {
        return TravelApiProvider.getTravelApi()
            .getHotSearch()
    }

    fun loadHotSearch() {
        launch({
            requestHotSearch()
        }, {
            // A non-zero code leaves hotSearch at its previous value, or null if it was never set,
            // and the empty third lambda changes nothing either.
            if (it.code == 0) {
                hotSearchData.value = it.data
            }
        }, {

        })
    }
}
