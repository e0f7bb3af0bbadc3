/*
 * Loads the guide's application status from the travel API into LiveData and lets the screen mark
 * the entry fee as paid locally, without calling the API.
 */
package com.zenbevio.travels.activity.guide.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.GuideCheckInBean
import app.travel.api.TravelApiLocator

class GuideCheckInViewModel(context: Application) : BaseViewModel(context) {
    private val mutableCheckInData = MutableLiveData<GuideCheckInBean>()
    val checkInData = mutableCheckInData

    fun loadCheckIn() {
        launch(
            {
                TravelApiLocator.getApi().getGuideApplicationOutflow()
            },
            {
                if (it.code == 0) {
                    // Non-zero codes keep the previous data.
                    mutableCheckInData.value = it.data
                }
            },
            isShowLoadingProgress = true
        )
    }

    fun markEntryFeePaid() {
        // 设置准导缴费成功
        checkInData.value?.is_pay_the_entry_fee = 2
        // Reassigning the same object notifies observers, which changing the field alone does not;
        // with nothing loaded, null is set again.
        mutableCheckInData.value = checkInData.value
    }
}
