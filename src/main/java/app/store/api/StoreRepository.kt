package app.store.api

import app.api.upload.UploadRepository
import app.store.api2.StoreApiHolder
import com.zenbevio.merchant.bean.StorePostBean
import com.google.gson.Gson

/**
 * Every method looks up the API through StoreApiHolder.instance on each call; this class keeps no
 * API reference of its own.
 */
class StoreRepository : UploadRepository() {

    /**
     * Forwards to getProfitStats; nickName and the paging values pass through unchanged.
     */
    suspend fun getManagementPage(
        shopId: Int,
        nickName: String,
        pageNum: Int,
        pageSize: Int
    ) = StoreApiHolder.instance.getStoreManagementStat(
        shopId,
        nickName,
        pageNum,
        pageSize
    )

    suspend fun getOrderData(storeId: Int) = StoreApiHolder.instance
        .getStoreOrderStat(
            storeId
        )

    suspend fun getPayBackInfo(backNo: String) = StoreApiHolder.instance
        .getStoreOrderStatusAfterInitiatePayment(
            backNo
        )

    suspend fun createWechatPay(
        shopId: Int,
        payType: Int,
        orderNo: String,
        desc: String? = null) = StoreApiHolder.instance
        .getStoreSettled(shopId, payType, orderNo, desc.orEmpty())

    /**
     * The bean is turned into a JSON string by a fresh Gson and passed to jsonRequestBody.
     */
    suspend fun saveStore(bean: StorePostBean) = StoreApiHolder.instance
        .storeApplyComplete(Gson().toJson(bean).jsonRequestBody())

    suspend fun getGoodsData(goodsId: Int) =
        StoreApiHolder.instance.getStoreGoodsStat(goodsId)

    suspend fun getStoreFragment(shopId: Int) =
        StoreApiHolder.instance.checkStore(shopId)

    suspend fun getStoreGoods(
        id: Int,
        shopId: Int,
        pageNum: Int,
        pageSize: Int
    ) =
        StoreApiHolder.instance.getGoodsListByType(
            id,
            shopId,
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

    suspend fun getStoreSeeData(shopNo: String) =
        StoreApiHolder.instance.checkStoreInfo(shopNo)

    /**
     * All seven values go to editStore in this order; shopCenterId is a String here but an Int in
     * getCenterName.
     */
    suspend fun updateStoreInfo(
        shopId: Int,
        shopCenterAddress: String,
        shopCenterId: String,
        shopCenterName: String,
        shopCenterPhone: String,
        shopName: String,
        shopRealName: String
    ) = StoreApiHolder.instance
        .editStoreInfo(
            shopId,
            shopCenterAddress,
            shopCenterId,
            shopCenterName,
            shopCenterPhone,
            shopName,
            shopRealName
        )

    suspend fun getCenterName(shopCenterId: Int) = StoreApiHolder.instance
        .getCenterRegionName(shopCenterId)

}
