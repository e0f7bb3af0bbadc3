package user.api

import app.network2.AdvertApiProvider

/**
 * Unlike the other API classes here, it has no base class.
 */
class ServiceApi {
    //下单信息
    suspend fun submitOrder(id: Int, payType: Int, catId: Int, regionId: Int, isUsed: Int) =
        AdvertApiProvider.api().addUserCenterRecord(id, payType, catId, regionId, isUsed)

    //获取服务点
    suspend fun getServiceCenter() =
        AdvertApiProvider.api().getServiceCenters()

    suspend fun deleteItem(id: String) =
        AdvertApiProvider.api().updateDefaultCenterRegion(id)

}
