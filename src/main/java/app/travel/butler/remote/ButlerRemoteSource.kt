/*
 * Forwards butler-application requests to ButlerServiceHolder.butlerApi(), looked up on each call,
 * and returns its BaseResponse unchanged. It covers submitting an application and the lookups
 * around it: certificate types, existing application info, service centers and province lists. No
 * state is held between calls.
 */
package app.travel.butler.remote

import app.api.upload.UploadRepository
import app.travel.api.ButlerServiceHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.travels.bean.ButlerApplyBean
import com.zenbevio.travels.bean.CardTypeBean
import com.zenbevio.travels.bean.ProvinceBeasn
import com.zenbevio.travels.bean.SelectServiceCenterBean

class ButlerRemoteSource : UploadRepository() {
    suspend fun submitButlerApply(
        name: String,
        sex: Int,
        area: String,
        provinceCode: String,
        cityCode: String,
        districtCode: String,
        cardType: Int,
        idCode: String,
        handCardUrl: String,
        cardUrl: String
    ): BaseResponse<Any?> {
        // Arguments are passed positionally. Most of them are Strings, so the API method's
        // parameter order must match exactly, because a swap would still compile.
        return ButlerServiceHolder.butlerApi().applyButler(
            name, sex, area, provinceCode, cityCode, districtCode, cardType,
            idCode, handCardUrl, cardUrl
        )
    }

    suspend fun fetchCardTypes(): BaseResponse<List<CardTypeBean>> {
        return ButlerServiceHolder.butlerApi().getCertificateTypes()
    }

    suspend fun fetchButlerApplyInfo(): BaseResponse<ButlerApplyBean> {
        return ButlerServiceHolder.butlerApi().getButlerApplicationOutflow()
    }

    /**
     * city and criLevel are forwarded as given, with no validation here.
     */
    suspend fun fetchServiceCenters(city: String, criLevel: String): BaseResponse<List<SelectServiceCenterBean>> {
        return ButlerServiceHolder.butlerApi().getServiceCenterRegions(city, criLevel)
    }

    suspend fun fetchProvinces(code: String, level: String): BaseResponse<List<ProvinceBeasn>> {
        return ButlerServiceHolder.butlerApi().getCenterProvinceCityList(code, level)
    }
}
