/*
 * Two invite-code calls, one looking up the user behind a code and one sending setPassword, both
 * forwarded unchanged.
 */
package user.api

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider

class InviterApi : UploadRepository() {
    //查询邀请人身份
    suspend fun getInviterInfo(code: String) =
            AdvertApiProvider.api().getUserByInviteCode(code)

    //绑定邀请人
    suspend fun setPassword(inviteCode: String, password: String) = AdvertApiProvider.api().setPassword(inviteCode, password)
}
