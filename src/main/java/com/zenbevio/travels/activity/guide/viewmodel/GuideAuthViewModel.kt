/*
 * Sends a guide's qualification application (image URL, area text and province, city and area
 * codes) to the travel API with a loading indicator. On code 0 it posts two EventBus events, shows
 * a success toast and sets finishActivity to true; any other code goes to showOtherResult.
 */
package com.zenbevio.travels.activity.guide.viewmodel

import android.app.Application
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.AuthEvent
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.travels.R
import app.travel.api.TravelApiLocator
import org.greenrobot.eventbus.EventBus

class GuideAuthViewModel(context: Application) : BaseViewModel(context) {
    /**
     * 提交审核
     */
    fun submitAuth(
        imgUrl: String,
        area: String,
        provinceCode: String,
        cityCode: String,
        areaCode: String
    ) {
        launch(
            {
                TravelApiLocator.getApi().submitGuideApplication(
                    imgUrl,
                    area,
                    provinceCode,
                    cityCode,
                    areaCode
                )
            },
            {
                if (it.code == 0) {
                    // Subscribers learn that the application was accepted and are asked to reload
                    // user info.
                    EventBus.getDefault().post(AuthEvent())
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                    showSuccessToast(R.string.commit_success)
                    finishActivity.value = true
                } else {
                    // Non-zero codes post no events and leave the screen open.
                    showOtherResult(it)
                }
            },
            isShowLoadingProgress = true
        )
    }
}
