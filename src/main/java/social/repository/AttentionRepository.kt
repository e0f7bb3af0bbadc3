/*
 * Follows or unfollows a user through LiveTxApi.getLiveApi() and pages the follow and follower
 * lists through ApiHolder.videoService. Both list calls use AttentionListResponse as the item
 * type.
 */
package social.repository

import app.api.upload.UploadRepository
import app.network.api.ApiHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.video.bean.AttentionListResponse
import com.tencent.qcloud.xiaozhibo.http.LiveTxApi

class AttentionRepository : UploadRepository() {

    suspend fun attentionOther(userId: String): BaseResponse<Any?> {//关注
        return LiveTxApi.getLiveApi().attentionOther(userId)
    }

    suspend fun cancelAttention(userId: String): BaseResponse<Any?> {//取消关注
        return LiveTxApi.getLiveApi().cancelAttention(userId)
    }

    suspend fun getAttentionList(
        page: Int,
        pageSize: Int
    ): BaseResponse<BasePageBean<AttentionListResponse>> {
        return ApiHolder.videoService.getFocusList(page, pageSize)
    }

    suspend fun getFollowerList(
        page: Int,
        pageSize: Int
    ): BaseResponse<BasePageBean<AttentionListResponse>> {
        // Takes the same page and pageSize as getAttentionList but calls getFansList instead of
        // getFocusList.
        return  ApiHolder.videoService.getFansList(page,pageSize)
    }


}
