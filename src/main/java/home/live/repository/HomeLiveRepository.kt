/*
 * Wraps live-streaming and featured travel calls on the shared videoService. Each suspend method
 * returns the service's BaseResponse as is, with no dispatcher switch or error handling here.
 */
package home.live.repository

import app.api.upload.UploadRepository
import app.network.api.ApiHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.video.bean.FeaturedTravelResponse
import com.zenbevio.video.bean.LiveListResponse

class HomeLiveRepository : UploadRepository() {
    suspend fun getLiveStreamingStatus(): BaseResponse<Any> {
        return ApiHolder.videoService.getLiveStreamingStatus()
    }

    suspend fun getLiveList(
        page: Int = 1,
        pageSize: Int = 5
    ): BaseResponse<BasePageBean<LiveListResponse>> {
        // Called without arguments, this asks for page 1 with five items.
        return ApiHolder.videoService.getFeaturedLiveList(page, pageSize)
    }

    //首页行业圈媒体精选
    suspend fun getFeaturedTravelList(
        page: Int,
        pageSize: Int
    ): BaseResponse<BasePageBean<FeaturedTravelResponse>> {
        // The leading 1 is fixed here; only page and pageSize come from the caller.
        return ApiHolder.videoService.getTravelCircleList(1, page, pageSize)
    }

    suspend fun subscribeLiveNotice(id: String): BaseResponse<Any> {
        return ApiHolder.videoService.subscribeNotice(id)
    }

}
