/*
 * Forwards traveler management, payment and order creation to TravelApiProvider.travelApi(),
 * looked up on each call. Every method applies !! to the API result, so a null response throws a
 * NullPointerException in the calling coroutine instead of returning null. The class keeps no
 * fields, so calls need no particular order.
 */
package app.travel.order.remote

import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.CreatOrderBean
import com.zenbevio.travels.bean.CertificateBean
import com.zenbevio.travels.bean.TravelerBean
import com.zenbevio.travels.consumptionManager.bean.TraMoneyBean
import com.zenbevio.travels.consumptionManager.bean.TraPayBean
import okhttp3.RequestBody

class TravelOrderRemoteSource {
    suspend fun addTraveler(
        name: String,
        certificateType: String,
        idNumber: String,
        phone: String
    ): BaseResponse<Any> {
        return TravelApiProvider.travelApi().setTraveler(name, certificateType, idNumber, phone)!!
    }

    /**
     * clientType falls back to 3 when omitted. walletBalanceAmount is a Double while payType is an Int.
     */
    suspend fun requestPayment(
        orderNo: String,
        blueScallopAmount: Int,
        walletBalanceAmount: Double,
        payType: Int,
        clientType: Int = 3
    ): BaseResponse<TraPayBean> {
        // The amounts are forwarded unchanged, and no rounding or validation happens here.
        return TravelApiProvider.travelApi().orderPay(orderNo, blueScallopAmount, walletBalanceAmount, payType, clientType)!!
    }

    suspend fun deleteTraveler(travelerId: String): BaseResponse<Any> {
        return TravelApiProvider.travelApi().deleteTraveler(travelerId)!!
    }

    suspend fun editTraveler(
        travelerId: String,
        name: String,
        certificateType: String,
        idNumber: String,
        phone: String
    ): BaseResponse<Any> {
        // travelerId comes first, and the other four arguments follow addTraveler's order. All
        // five are Strings, so a reordering would compile silently.
        return TravelApiProvider.travelApi().editTraveler(travelerId, name, certificateType, idNumber, phone)!!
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
     * The payload arrives as a prebuilt okhttp RequestBody. This method neither builds nor
     * inspects it, so its content is set entirely by the caller.
     */
    suspend fun createOrder(value: RequestBody): BaseResponse<CreatOrderBean> {
        return TravelApiProvider.travelApi().submitTravelOrder(value)!!
    }
}
