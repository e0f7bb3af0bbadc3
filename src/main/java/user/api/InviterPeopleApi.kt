/*
 * Adds an invite-code user lookup to the inherited email calls.
 */
package user.api

import app.network2.AdvertApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.usercenter.bean.InviterPeopleBean

/**
 * Description: 邀请人相关 api
 */


class InviterPeopleApi : BaseUserApi() {
    /**
     * The declared return type makes callers see BaseResponse<InviterPeopleBean> without relying
     * on inference.
     */
    suspend fun queryInviterPeople(code: String): BaseResponse<InviterPeopleBean> {
        return AdvertApiProvider.api().getUserByInviteCode(code)
    }

}
