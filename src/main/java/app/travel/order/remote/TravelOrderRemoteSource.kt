package app.travel.order.remote

import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.CreatOrderBean
import com.zenbevio.travels.bean.CertificateBean
import com.zenbevio.travels.bean.TravelerBean
import com.zenbevio.travels.consumptionManager.bean.TraMoneyBean
import com.zenbevio.travels.consumptionManager.bean.TraPayBean
import okhttp3.RequestBody

/**
 * Unlike the other remote sources, this one does not extend UploadRepository.
 */
class TravelOrderRemoteSource {
    suspend fun submitVerification(
        id: String,
        identityId: String,
        name: String,
        wayCardId: String
    ): BaseResponse<Any> {
        return TravelApiProvider.travelApi().setTraveler(id, identityId, name, wayCardId)!!
    }

    /**
     * payType falls back to 3 when omitted. payOrigin is a Double while payPay is an Int.
     */
    suspend fun requestPayment(
        id: String,
        payKind: Int,
        payOrigin: Double,
        payPay: Int,
        payType: Int = 3
    ): BaseResponse<TraPayBean> {
        return TravelApiProvider.travelApi().orderPay(id, payKind, payOrigin, payPay, payType)!!
    }

    suspend fun cancelOrder(id: String): BaseResponse<Any> {
        return TravelApiProvider.travelApi().deleteTraveler(id)!!
    }

    suspend fun submitTravelerInfo(
        name: String,
        iphone: String,
        email: String,
        id: String,
        typeCard: String
    ): BaseResponse<Any> {
        // All five Strings are forwarded by position, so keep this order matched to the API
        // declaration.
        return TravelApiProvider.travelApi().editTraveler(name, iphone, email, id, typeCard)!!
    }

    suspend fun fetchCertificates(): BaseResponse<List<CertificateBean>> {
        return TravelApiProvider.travelApi().getCertificateTypeList()!!
    }

    suspend fun fetchTravelers(): BaseResponse<List<TravelerBean>> {
        return TravelApiProvider.travelApi().getTravelerList()!!
    }

    suspend fun fetchConsumptionBalance(): BaseResponse<TraMoneyBean> {
        return TravelApiProvider.travelApi().getUserPlatformCurrency()!!
    }

    /**
     * The body is sent as the caller built it and is not checked here.
     */
    suspend fun createOrder(value: RequestBody): BaseResponse<CreatOrderBean> {
        return TravelApiProvider.travelApi().getEntryPayInformation(value)!!
    }
}
