/*
 * Loads one page of guides from the travel API and exposes the result to observers as read-only
 * LiveData.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.GuideBean

class TraGjListBaseViewModel(context: Application):BaseViewModel(context) {

    private val _guide = MutableLiveData<GuideBean>()

    val guide: LiveData<GuideBean>
        get() = _guide

    fun loadGuides(page: String,page_size:String, has_video:Int?,destination_id:Int?,status:String?) {
        launch({
            TravelApiProvider.getTravelApi().getGuideList(page,page_size,has_video, destination_id,status)
        }, {
            // Code 0 posts the payload. A non-zero code and the error path both post null, which
            // observers receive in place of a guide page.
            if (it.code == 0) {
                _guide.value = it.data
            } else {
                _guide.value = null
            }

        }, {
            _guide.value = null
        })
    }
}
