/*
 * Wraps gift coupon, exchange, collect-list and default-address service calls as suspend
 * functions. Each one fetches the service from ServiceLocator at call time and returns its
 * BaseResponse as received. No state is kept between calls, so callers run them inside a coroutine
 * and check each response themselves.
 */
package app.gift.api

import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.GiftCouponsBean
import com.zenbevio.commonlib.bean.GiftExchangeInfoBean
import com.zenbevio.mall.bean.GiftCollectList
import java.util.HashMap

class GiftApi {
    suspend fun getGiftCoupons(couponId: String): BaseResponse<GiftCouponsBean> {
        return ServiceLocator.apiService().checkGiftCoupons(couponId)
    }
    // 礼品兑换
    suspend fun exchangeGift(exchangeId: String, deliveryType: Int, addressId: Int?, totalCount: Int): BaseResponse<HashMap<String, String>> {
        // addressId is nullable and is forwarded unchanged alongside deliveryType and totalCount.
        return ServiceLocator.apiService().getSelfGift(exchangeId, deliveryType, addressId, totalCount)
    }
    // 获取兑换信息
    suspend fun getExchangeInfo(exchangeId: String): BaseResponse<GiftExchangeInfoBean> {
        return ServiceLocator.apiService().getGiftInfo(exchangeId)
    }

    suspend fun getCollectList(query: String, page: Int): BaseResponse<BasePageBean<GiftCollectList>> {
        // The page size is fixed at 10, so callers control only query and page.
        return ServiceLocator.apiService().getUserCollectList(query, page, 10)
    }


    suspend fun getDefaultAddress(): BaseResponse<AddressBean> {
        // The user id is read from Common.instance at the moment of the call rather than passed
        // in.
        return ServiceLocator.apiService().getAddressDefault(Common.instance.id)
    }
}
