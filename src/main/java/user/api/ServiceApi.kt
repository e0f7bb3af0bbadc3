/*
 * Service-center calls: recording an identity-upgrade event, listing centers and setting a default
 * region. Unlike the other API classes here, it extends nothing.
 */
package user.api

import app.network2.AdvertApiProvider

class ServiceApi {
    //执有者身份升级埋点
    suspend fun addUserCenterRecord(centerId: Int, identityType: Int, addType: Int, userId: Int, isInherit: Int) =
        AdvertApiProvider.api().addUserCenterRecord(centerId, identityType, addType, userId, isInherit)

    //获取服务点
    suspend fun getServiceCenter() =
        AdvertApiProvider.api().getServiceCenters()

    /**
     * recordId is forwarded without local checks.
     */
    suspend fun updateDefaultCenterRegion(recordId: String) =
        AdvertApiProvider.api().updateDefaultCenterRegion(recordId)

}
