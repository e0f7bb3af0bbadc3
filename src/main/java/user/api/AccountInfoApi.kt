/*
 * Provides suspend calls for account data: real-name verification, card types, referrer lookup and
 * binding, extra identity details and logout. Each call forwards its arguments to the shared
 * AdvertApiProvider API and returns that result unchanged. The class adds no state of its own, so
 * the calls can run in any order from a coroutine.
 */
package user.api

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import com.zenbevio.commonlib.bean.Common

/**
 * 用户相关网络请求API
 */
class AccountInfoApi : UploadRepository() {
    //实名认证信息
    suspend fun getRealName() =
        AdvertApiProvider.api().getRealNameInfo()

    //实名认证提交信息
    suspend fun updateUserInfo(
        id: String,
        realName: String,
        cardType: String,
        idCard: String,
        faceUrl: String,
        faceHandUrl: String
    ) = AdvertApiProvider.api().updateUserInfo(id, realName, cardType!!, idCard!!, faceUrl!!, faceHandUrl)

    //获取证件类型
    suspend fun getCardTypes() =
        AdvertApiProvider.api().getCardTypeList()

    /**
     * The token is read from Common.instance when the call runs, so call logout before that token
     * is cleared.
     */
    suspend fun logout() =
        AdvertApiProvider.api().logout(Common.instance.token)

    /**
     * Makes the same getMyParentUser request as getReferrer below.
     */
    suspend fun getReferrerInfo() =
        AdvertApiProvider.api().getMyParentUser()

    //查询用户邀请身份
    suspend fun queryReferrer(code: String) =
        AdvertApiProvider.api().getReferrerByInviteCode(code)

    //添加补充身份信息
    suspend fun addUserInfo(
        realName: String,
        cardType: String,
        idCard: String,
        faceUrl: String,
        faceHandUrl: String
    ) = AdvertApiProvider.api().addUserInfo(realName, cardType, idCard, faceUrl, faceHandUrl)

    //执有者身份设置上级id
    suspend fun updateParentIdentity(openId: String) =
        AdvertApiProvider.api().updateParentIdentity(openId)

    /**
     * Same request as getReferrerInfo above.
     */
    suspend fun getReferrer() =
        AdvertApiProvider.api().getMyParentUser()

}
