/*
 * Wraps the live-room calls of LiveTxApi.liveApi as suspend functions for audience pages, room
 * info, notices, following, product explanation times, recommendations and share images. Most
 * methods pass their arguments straight through and return the BaseResponse unchanged, with no
 * dispatcher switch here. The two explanation-time methods instead build a key-value body and make
 * the call on Dispatchers.IO. The class holds no state and catches nothing, so calls may come in
 * any order and any exception from the API reaches the caller.
 */
package com.tencent.qcloud.xiaozhibo.anchor.repository

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.tencent.qcloud.xiaozhibo.bean.AudienceBean
import com.tencent.qcloud.xiaozhibo.bean.LiveGoodsAndNoticeBean
import com.tencent.qcloud.xiaozhibo.bean.LiveNoticeBean
import com.tencent.qcloud.xiaozhibo.bean.LiveRoomInfoBean
import com.tencent.qcloud.xiaozhibo.bean.LiveShareImgBean
import com.tencent.qcloud.xiaozhibo.http.LiveTxApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveRepository {
    /**
     * page and pageSize go to the API as given; no range check is done here.
     */
    suspend fun getLiveAudienceList(liveId: String, page: Int, pageSize: Int): BaseResponse<BasePageBean<AudienceBean>?> {
        return LiveTxApi.liveApi.getLiveAudienceList(liveId, page, pageSize)
    }

    suspend fun joinRoomGetBaseInfo(liveId: String): BaseResponse<LiveRoomInfoBean?> {
        return LiveTxApi.liveApi.joinRoomGetBaseInfo(liveId)
    }

    suspend fun getLiveNotice(live_id: String): BaseResponse<LiveNoticeBean> {
        return LiveTxApi.liveApi.getlivenotice(live_id)
    }

    suspend fun deleteLiveNotice(live_id: String): BaseResponse<Any?> {
        return LiveTxApi.liveApi.deleteLiveNotice(live_id)
    }

    suspend fun attentionOther(focusUserId: String): BaseResponse<Any?> {
        return LiveTxApi.liveApi.attentionOther(focusUserId)
    }

    suspend fun cancelAttention(focusUserId: String): BaseResponse<Any?> {
        return LiveTxApi.liveApi.cancelAttention(focusUserId)
    }

    suspend fun setDeliveryExplainTime(
        liveId: String,
        type: Int,
        explainTime: Long,
        articleName: String,
        articleId: String,
        img: String,
        index: Int
    ): BaseResponse<Any> {
        // Both building the map and the call run on the IO dispatcher; the caller suspends until
        // the response comes back.
        return withContext(Dispatchers.IO) {
            // Each parameter becomes one entry under the server's snake_case key, so renaming a
            // key changes what the server receives.
            val data = HashMap<String, Any>()
            data["live_id"] = liveId
            data["type"] = type
            data["explain_time"] = explainTime
            data["article_id"] = articleId
            data["article_name"] = articleName
            data["img"] = img
            data["index"] = index
            LiveTxApi.liveApi.setDeliveryExplainTime(data)
        }
    }


    /**
     * The explanation to end is identified only by live_id, type and article_id; the name, image
     * and index sent by setDeliveryExplainTime are not sent here.
     */
    suspend fun endDeLiveryExplainTime(
        liveId: String,
        type: Int,
        articleId: String
    ): BaseResponse<Any> {
        return withContext(Dispatchers.IO) {
            val data = HashMap<String, Any>()
            data["live_id"] = liveId
            data["type"] = type
            data["article_id"] = articleId
            LiveTxApi.liveApi.endDeLiveryExplainTime(data)
        }
    }

    suspend fun getDeliveryExplainTimeList(liveId: String): BaseResponse<LiveGoodsAndNoticeBean?> {
        return LiveTxApi.liveApi.getDeliveryExplainTimeList(liveId)
    }

    suspend fun setLiveRoomGroupId(liveId: String, roomId: String): BaseResponse<Any?> {
        return LiveTxApi.liveApi.setLiveRoomGroupId(liveId, roomId)
    }

    suspend fun setUserJoinLiveRoomInfo(liveId: String): BaseResponse<Any> {
        return LiveTxApi.liveApi.setuserjoinliveroominfo(liveId)
    }

    suspend fun getRecommendList(liveId: String): BaseResponse<LiveGoodsAndNoticeBean?> {
        return LiveTxApi.liveApi.getRecommendList(liveId)
    }

    suspend fun getLiveNotifyPic(live_id: String): BaseResponse<LiveShareImgBean> {
        return LiveTxApi.liveApi.getLiveNotifyPic(live_id)
    }

}
