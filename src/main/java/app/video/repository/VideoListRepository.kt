/*
 * Wraps the listing, like, unlike and delete endpoints of VideoService. Each method gets the
 * service from ApiHolder on every call and passes its BaseResponse through untouched. The paged
 * methods take only a page number and always request 10 items, so page 3 asks for the 21st to 30th
 * items when the server counts pages from 1.
 */
package app.video.repository

import app.api.upload.UploadRepository
import app.network.api.ApiHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.GuideVideoListBean
import com.zenbevio.commonlib.bean.VideoPlayBean

class VideoListRepository :UploadRepository(){
    /**
     * 取消点赞
     */
    suspend fun cancelRoleLike(roleId: Int, plateType: Int): BaseResponse<Any> {
        // roleId and plateType go out as form fields. setRoleLike at the end of this class is the
        // matching call that adds the like.
        return ApiHolder.getService().cancelRoleLike(roleId,plateType)
    }
    /**
     * Passes only the id. The untyped reply leaves callers to read the status themselves.
     */
    suspend fun deleteDynamic( dynamicId: Int): BaseResponse<Any>  {
        return ApiHolder.getService().deleteDynamic(dynamicId)
    }

    /**
     * index is passed through unchanged here and in setLike, unlike getDynamicInfo, which always
     * sends 2.
     */
    suspend fun cancelLike(dynamicId: Int, index: Int): BaseResponse<Any> {
        return ApiHolder.getService().cancelLike(dynamicId, index)
    }
    suspend fun setLike(dynamicId: Int, index: Int): BaseResponse<Any> {
        return ApiHolder.getService().setLike(dynamicId, index)
    }

    /**
     * 用户游记列表
     */
    suspend fun getRoleDataList(
        plateType: Int,
        status: String,
        page: Int
    ): BaseResponse<BasePageBean<GuideVideoListBean>> {
        // The fourth argument is the fixed page size of 10.
        return ApiHolder.getService().getRoleDataList(plateType, status, page, 10)
    }

    /**
     * 话题更多
     */
    suspend fun getAnywhereVideoMoreList(
        plateType: Int,
        dynamicId: Int,
        page: Int
    ): BaseResponse<BasePageBean<VideoPlayBean>> {
        return ApiHolder.getService().getAnywhereVideoMoreList(plateType, dynamicId, page, 10)
    }

    suspend fun getDynamicInfo(dynamicId: Int): BaseResponse<VideoPlayBean> {
        // The index field is always sent as 2, so callers cannot choose it.
        return ApiHolder.getService().getDynamicInfo(dynamicId, 2)
    }


    /**
     * 话题
     */
    suspend fun getAnywhereVideoList(plateType: Int, page: Int): BaseResponse<BasePageBean<VideoPlayBean>> {
        return ApiHolder.getService().getAnywhereVideoList(plateType, page, 10)
    }


    /**
     * 个人作品列表
     */
    suspend fun getUserDynamicList(hisUserId: String, page: Int): BaseResponse<BasePageBean<VideoPlayBean>> {
        // user_id is read from Common.getInstance() each time this is called and sent next to
        // hisUserId, the user whose works are listed, so the request depends on what Common holds
        // at that moment.
        return ApiHolder.getService().getUserDynamicList(hisUserId, Common.getInstance().id, page, 10)
    }

    /**
     * 根据话题id获取（关联）动态列表
     */
    suspend fun getVideoDynamicMoreList(topicCategoryId: Int,dynamicId: Int,page: Int)
            : BaseResponse<BasePageBean<VideoPlayBean>> {
        // Sends the topic category and the current dynamic with the page, so results are tied to
        // both ids.
        return ApiHolder.getService().getVideoDynamicMoreList(topicCategoryId,dynamicId, page, 10)
    }

    //点赞
    suspend fun setRoleLike(roleId: Int, plateType: Int): BaseResponse<Any> {
        // Counterpart to cancelRoleLike, taking the same two ids.
        return ApiHolder.getService().setRoleLike(roleId,plateType)
    }

}
