package g.m.d.b.a.order

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.WechatPayBean
import com.zenbevio.mall.bean.CommitOrderBean
import com.zenbevio.mall.bean.OrderCommitBean
import com.zenbevio.mall.bean.OrderGoodsBean
import com.zenbevio.mall.bean.OrderNumberBean
import com.google.gson.Gson

/**
 * Each call is a thin suspend wrapper returning the mallApi response unchanged.
 */
class OrderRepository : UploadRepository() {
    suspend fun getAddress(): BaseResponse<AddressBean> {
        // Uses the current user's id from Common.instance.
        return ServiceLocator.mallApi.getAddressDefault(Common.instance.id)
    }

    suspend fun getPayEnv(order_no: String) =
        ServiceLocator.mallApi.getShopPayEnv(order_no, "android")

    suspend fun getPayBack(order_no: String) =
        ServiceLocator.mallApi.getShopPayStatus(order_no)


    suspend fun getGoldDialog(order_no: String) =
        ServiceLocator.mallApi.rengouGoodsBuyGiftGoldAmount(order_no)

    suspend fun settleNow(good_id: Int, quantity: Int, sku_id: String, bargaining_id: Int?) =
        ServiceLocator.mallApi.orderShopSettleNow(good_id, quantity, sku_id, bargaining_id)

    suspend fun requestWechatRecharge(
        order_no: String,
        number: Int,
        money: Double,
        type: Int
    ): BaseResponse<WechatPayBean> {
        return ServiceLocator.mallApi.traOrderPay(order_no, number, money, type)
    }

    suspend fun requestWechatPay(
        orders: String,
        freight: Double,
        balance: Double,
        balance_pay: Double,
        address_id: Int,
        coupon_id: Int,
        order_type: Int,
        pay_type: Int
    ): BaseResponse<WechatPayBean> {
        return ServiceLocator.mallApi.orderPay(
            orders,
            freight,
            balance,
            balance_pay,
            address_id,
            coupon_id,
            order_type,
            pay_type
        )
    }

    suspend fun getCommitOrders(uid: Int, cart_id: Array<String>): BaseResponse<List<CommitOrderBean>> {
        return ServiceLocator.mallApi.shopCartsSettle(uid, cart_id)
    }

    suspend fun getUserProperty() = ServiceLocator.mallApi.getUserMoney()

    suspend fun createOrder(
        type: Int,
        coupon_type_id: String,
        order_list: List<OrderGoodsBean>,
        is_balance: Boolean,
        address_id: Int,
        coupon_id: Int,
        original_order_no: String?,
        pay_type: Int,
        bargaining_id: Int?,
        is_gs_pay: Int?
    ): BaseResponse<OrderNumberBean> {
        // A default Gson omits null fields, so a null original_order_no, bargaining_id or
        // is_gs_pay is left out of the JSON rather than sent as null.
        val gson = Gson()
        val json = gson.toJson(
            OrderCommitBean(
                Common.instance.id.toString(),
                type,
                order_list,
                coupon_type_id,
                if (is_balance) 1 else 0,
                address_id,
                coupon_id,
                original_order_no,
                pay_type,
                bargaining_id,
                is_gs_pay
            )
        )
        val requestBody = json.jsonRequestBody()
        return ServiceLocator.mallApi.orderShopBuy(requestBody)
    }
}
