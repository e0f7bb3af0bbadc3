/*
 * Groups the live-room network calls: notice subscribe, unsubscribe, delete and share picture,
 * room create and edit, room lists, streaming status and image upload. Most calls go to
 * ApiHolder.videoService, while deleteLiveNotice and getLiveSharePic go through
 * LiveTxApi.getLiveApi(). Only the create and update methods build a request map and move to
 * Dispatchers.IO; the rest call the service straight from the caller's coroutine.
 */
package live.room.repository

import app.api.upload.UploadRepository
import app.network.api.ApiHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.video.bean.LiveListResponse
import com.zenbevio.video.bean.LiveNoticeBean
import com.zenbevio.video.bean.LivePublicBean
import com.tencent.qcloud.xiaozhibo.bean.LiveShareImgBean
import com.tencent.qcloud.xiaozhibo.http.LiveTxApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class LiveRoomRepository : UploadRepository() {

    suspend fun unsubscribeLiveNotice(live_id: String): BaseResponse<Any> {
        return ApiHolder.videoService.cancelSubscriptionNotice(live_id)
    }

    suspend fun deleteLiveNotice(live_id: String): BaseResponse<Any?> {
        // Unlike the unsubscribe call above, this uses the LiveTxApi client and returns a nullable
        // payload type.
        return LiveTxApi.getLiveApi().deleteLiveNotice(live_id)
    }

    suspend fun updateLiveRoom(
        live_id: String,
        cover_pic_url: String,
        name: String,
        player_time: String,
        goods_ids: String?,
        line_ids: String?
    ): BaseResponse<LivePublicBean> {
        // Both building the map and making the call run on the IO dispatcher, and the result is
        // handed back to the suspended caller.
        return withContext(Dispatchers.IO) {
            val map: HashMap<String, Any?> = HashMap()
            map["live_id"] = live_id
            map["cover_pic_url"] = cover_pic_url
            map["name"] = name
            map["player_time"] = player_time
            // Optional ids are left out of the map when null. With goods_ids null and line_ids
            // "3", the map holds five keys: live_id, cover_pic_url, name, player_time and
            // line_ids.
            if (null != goods_ids) {
                map["goods_ids"] = goods_ids
            }
            if (null != line_ids) {
                map["line_ids"] = line_ids
            }
            // The cast to non-null values holds because every value put above is a non-null
            // String.
            ApiHolder.videoService.editLiveInformation(map as HashMap<String, Any>)
        }
    }

    suspend fun getLiveRoomList(page: Int, pageSize: Int): BaseResponse<BasePageBean<LiveListResponse>> {
        return ApiHolder.videoService.getLiveList(page, pageSize)
    }

    suspend fun getLiveNotice(id: String): BaseResponse<LiveNoticeBean> {
        return ApiHolder.videoService.getlivenotice(id)
    }

    suspend fun getLiveSharePic(id: String): BaseResponse<LiveShareImgBean> {
        return LiveTxApi.getLiveApi().getLiveNotifyPic(id)
    }

    suspend fun getUserLiveRoomList(
        userId: String,
        page: Int,
        pageSize: Int
    ): BaseResponse<BasePageBean<LiveListResponse>> {
        // Same paging shape as getLiveRoomList, but filtered to the given userId through
        // getUserLiveList.
        return ApiHolder.videoService.getUserLiveList(userId, page, pageSize)
    }

    /**
     * Uses the same endpoint as HomeLiveRepository.getLiveStreamingStatus.
     */
    suspend fun getLiveStreamingStatus(): BaseResponse<Any> {
        return ApiHolder.videoService.getLiveStreamingStatus()
    }


    suspend fun createLiveRoom(
        cover_pic_url: String, name: String, player_time: String,
        goods_ids: String?, line_ids: String?
    ): BaseResponse<LivePublicBean> {
        // Unlike updateLiveRoom, no live_id is put, and the map goes to setLiveInformation instead
        // of editLiveInformation.
        return withContext(Dispatchers.IO) {

            val map: HashMap<String, Any?> = HashMap()
            map["cover_pic_url"] = cover_pic_url
            map["name"] = name
            map["player_time"] = player_time
            // Null values are skipped in the same way as in updateLiveRoom.
            if (null != goods_ids) {
                map["goods_ids"] = goods_ids
            }
            if (null != line_ids) {
                map["line_ids"] = line_ids
            }
            ApiHolder.videoService.setLiveInformation(
                map as HashMap<String, Any>
            )
        }
    }

    suspend fun subscribeLiveNotice(id: String): BaseResponse<Any> {
        return ApiHolder.videoService.subscribeNotice(id)
    }

    /**
     * Sends all parts in one request, and the response carries a list of strings.
     */
    suspend fun uploadImages(list: List<MultipartBody.Part>): BaseResponse<List<String>> {
        return ApiHolder.videoService.uploadFiles(list)
    }
}
