/*
 * Supplies topic categories and the topics in one category from videoService. It also has
 * getLocalTopicSorts, which builds a category list in memory with no network call.
 */
package social.repository

import app.api.upload.UploadRepository
import app.network.api.ApiHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.video.bean.TopicSortItemResponse
import com.zenbevio.video.bean.TopicSortResponse

class TopicRepository : UploadRepository() {

    //mock数据获取
    fun getLocalTopicSorts(): TopicSortResponse {
        val list = arrayListOf<TopicSortItemResponse>()
        // The range 0..9 is inclusive, giving ten items that differ only in the index ending the
        // last argument, from 周边新玩法0 to 周边新玩法9.
        for (i in 0..9) {
            list.add(
                TopicSortItemResponse(
                    1,
                    "",
                    1,
                    "89",
                    "周边新玩法$i"
                )
            )
        }
        return TopicSortResponse(list)
    }

    suspend fun getTopicSortList(): BaseResponse<TopicSortResponse> {
        return ApiHolder.videoService.getTopicTypeList()
    }

    suspend fun getTopicSortItems(
        topicSortId: String,
        page: Int,
        pageSize: Int
    ): BaseResponse<BasePageBean<TopicSortItemResponse>> {
        return ApiHolder.videoService.getTopicList(topicSortId, page, pageSize)
    }
}
