/*
 * Wraps StoreApiHolder.instance in suspend functions, so they must be called from a coroutine or
 * another suspend function. Each one calls a single API method and returns its result unchanged.
 * Most of them pass their arguments straight through. createWechatPay replaces a null order number
 * with an empty string, getPageInfoList ignores its argument, and saveStore turns its bean into a
 * JSON body first.
 */
package app.store.api

import app.api.upload.UploadRepository
import app.store.api2.StoreApiHolder
import com.zenbevio.merchant.bean.StorePostBean
import com.google.gson.Gson

class StoreRepository : UploadRepository() {

    /**
     * Forwards to getStoreManagementStat; statDate and the paging values pass through unchanged.
     */
    suspend fun getManagementPage(
        shopId: Int,
        statDate: String,
        pageNum: Int,
        pageSize: Int
    ) = StoreApiHolder.instance.getStoreManagementStat(
        shopId,
        statDate,
        pageNum,
        pageSize
    )

    suspend fun getOrderData(storeId: Int) = StoreApiHolder.instance
        .getStoreOrderStat(
            storeId
        )

    suspend fun getPayBackInfo(orderNo: String) = StoreApiHolder.instance
        .getStoreOrderStatusAfterInitiatePayment(
            orderNo
        )

    /**
     * orEmpty turns a null orderNo into "", so getStoreSettled always gets a String. For example,
     * createWechatPay(1, 2, "9.90") sends 1, 2, "9.90" and "".
     */
    suspend fun createWechatPay(
        type: Int,
        payWay: Int,
        total: String,
        orderNo: String? = null) = StoreApiHolder.instance
        .getStoreSettled(type, payWay, total, orderNo.orEmpty())

    /**
     * A new Gson is created on every call, and the bean's JSON string is wrapped by
     * jsonRequestBody to form the request body.
     */
    suspend fun saveStore(bean: StorePostBean) = StoreApiHolder.instance
        .storeApplyComplete(Gson().toJson(bean).jsonRequestBody())

    suspend fun getGoodsData(storeId: Int) =
        StoreApiHolder.instance.getStoreGoodsStat(storeId)

    /**
     * Calls checkStore with the shop id.
     */
    suspend fun getStoreFragment(shopId: Int) =
        StoreApiHolder.instance.checkStore(shopId)

    /**
     * The argument order matches getGoodsListByType: storeId, type, then the page number and page
     * size.
     */
    suspend fun getStoreGoods(
        storeId: Int,
        type: Int,
        pageNum: Int,
        pageSize: Int
    ) =
        StoreApiHolder.instance.getGoodsListByType(
            storeId,
            type,
            pageNum,
            pageSize
        )

    suspend fun confirmApply(applyId: String) = StoreApiHolder.instance
        .applyStoreEdit(applyId)

    // the argument is not passed on to the request
    suspend fun getPageInfoList(placeholder: Int) = StoreApiHolder.instance
        .getStoreList()

    suspend fun getPayEnv() =
        StoreApiHolder.instance.getPayEnv()

    /**
     * Fetches store info by apply id, the same kind of id that confirmApply sends to
     * applyStoreEdit.
     */
    suspend fun getStoreSeeData(applyId: String) =
        StoreApiHolder.instance.checkStoreInfo(applyId)

    /**
     * All seven values go to editStoreInfo in this order.
     */
    suspend fun updateStoreInfo(
        storeId: Int,
        name: String,
        area: String,
        address: String,
        desc: String,
        logo: String,
        pic: String
    ) = StoreApiHolder.instance
        .editStoreInfo(
            storeId,
            name,
            area,
            address,
            desc,
            logo,
            pic
        )

    suspend fun getCenterName(shopCenterId: Int) = StoreApiHolder.instance
        .getCenterRegionName(shopCenterId)

}
