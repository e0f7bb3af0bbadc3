/*
 * Wraps the mall API's order and payment endpoints used during checkout. Most methods pass their
 * arguments straight to mallApi. getAddress supplies the current user's id from Common.instance,
 * and getPayEnv always sends the platform string "android". createOrder is the only method that
 * builds a body: it packs its arguments into an OrderCommitBean, serialises it with Gson, and
 * posts the result as a JSON request body.
 */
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

class OrderRepository : UploadRepository() {
    suspend fun getAddress(): BaseResponse<AddressBean> {
        // The user id is read from Common.instance at call time, so this reflects whoever is
        // signed in at that moment.
        return ServiceLocator.mallApi.getAddressDefault(Common.instance.id)
    }

    suspend fun getPayEnv(order_no: String) =
        ServiceLocator.mallApi.getShopPayEnv(order_no, "android")

    suspend fun getPayBack(order_no: String) =
        ServiceLocator.mallApi.getShopPayStatus(order_no)


    suspend fun getGoldDialog(order_no: String) =
        ServiceLocator.mallApi.rengouGoodsBuyGiftGoldAmount(order_no)

    /**
     * bargaining_id may be null and is forwarded unchanged.
     */
    suspend fun settleNow(good_id: Int, quantity: Int, sku_id: String, bargaining_id: Int?) =
        ServiceLocator.mallApi.orderShopSettleNow(good_id, quantity, sku_id, bargaining_id)

    /**
     * This calls traOrderPay, passing the Int blue scallop amount, the Double wallet balance
     * amount and pay_type as given, with no totals checked here.
     */
    suspend fun requestWechatRecharge(
        order_no: String,
        blue_scallop_amount: Int,
        wallet_balance_amount: Double,
        pay_type: Int
    ): BaseResponse<WechatPayBean> {
        return ServiceLocator.mallApi.traOrderPay(order_no, blue_scallop_amount, wallet_balance_amount, pay_type)
    }

    /**
     * total, actual_total and account_money are adjacent Doubles passed by position, so swapping
     * any two still compiles.
     */
    suspend fun requestWechatPay(
        order_no: String,
        total: Double,
        actual_total: Double,
        account_money: Double,
        blue_scallop: Int,
        pay_way: Int,
        order_type: Int,
        green_scallop: Int
    ): BaseResponse<WechatPayBean> {
        return ServiceLocator.mallApi.orderPay(
            order_no,
            total,
            actual_total,
            account_money,
            blue_scallop,
            pay_way,
            order_type,
            green_scallop
        )
    }

    /**
     * The cart ids are Strings in an array, as in ShoppingCartRepository's batch calls.
     */
    suspend fun getCommitOrders(uid: Int, cart_id: Array<String>): BaseResponse<List<CommitOrderBean>> {
        return ServiceLocator.mallApi.shopCartsSettle(uid, cart_id)
    }

    suspend fun getUserProperty() = ServiceLocator.mallApi.getUserMoney()

    suspend fun createOrder(
        address_id: Int,
        total: String,
        orders: List<OrderGoodsBean>,
        buy_now: Boolean,
        order_type: Int,
        center_id: Int,
        live_id: String?,
        is_default_center: Int,
        bargaining_id: Int?,
        is_gs_pay: Int?
    ): BaseResponse<OrderNumberBean> {
        // A default Gson omits null fields, so a null live_id, bargaining_id or
        // is_gs_pay is left out of the JSON rather than sent as null.
        val gson = Gson()
        // The user id is sent as a String and buy_now as 1 or 0, so buy_now = true becomes 1.
        val json = gson.toJson(
            OrderCommitBean(
                Common.instance.id.toString(),
                address_id,
                orders,
                total,
                if (buy_now) 1 else 0,
                order_type,
                center_id,
                live_id,
                is_default_center,
                bargaining_id,
                is_gs_pay
            )
        )
        val requestBody = json.jsonRequestBody()
        return ServiceLocator.mallApi.orderShopBuy(requestBody)
    }
}
