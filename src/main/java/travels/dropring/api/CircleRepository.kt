/*
 * Exposes suspending calls for circle likes, deletion, detail, comments, replies and posting, plus
 * dropping share info, data and lists. Each method fetches the service from DynamicServiceHolder,
 * forwards its arguments with any fixed extra values, and returns the BaseResponse as received.
 * Nothing is cached, checked or transformed here, and errors from the service pass straight to the
 * caller. Every method is a suspend function, so it must be called from a coroutine.
 */
package travels.dropring.api

import app.api.upload.UploadRepository
import app.travel.api.DynamicServiceHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.travels.bean.CicleDetailBean
import com.zenbevio.travels.bean.CicleDetailComList
import com.zenbevio.travels.bean.DroppingDataBean
import com.zenbevio.travels.bean.DroppingShareInfo

class CircleRepository : UploadRepository() {

    suspend fun likeCircle(circleId: String): BaseResponse<Any> {
        // The trailing "2" is fixed here, as in unlikeCircle, loadCircleDetail and the comment
        // loaders, so callers cannot choose it.
        return DynamicServiceHolder.getInstance().likeCircle(circleId, "2")
    }

    suspend fun unlikeCircle(circleId: String): BaseResponse<Any> {
        return DynamicServiceHolder.getInstance().unlikeCircle(circleId, "2")
    }

    /**
     * Unlike likeCircle and unlikeCircle, this passes only the id, with no fixed extra value.
     */
    suspend fun deleteCircle(circleId: String): BaseResponse<Any> {
        return DynamicServiceHolder.getInstance().deleteCircle(circleId)
    }

    suspend fun loadCircleDetail(circleId: String): BaseResponse<CicleDetailBean> {
        return DynamicServiceHolder.getInstance().getCircleDetail(circleId, "2")
    }

    suspend fun loadDroppingShareInfo(droppingId: String): BaseResponse<DroppingShareInfo> {
        return DynamicServiceHolder.getInstance().getDroppingShareInfo(droppingId)
    }

    /**
     * The page stays a String and is forwarded unchanged, followed by the fixed "10" and "2".
     */
    suspend fun loadCircleComments(circleId: String, page: String): BaseResponse<CicleDetailComList> {
        return DynamicServiceHolder.getInstance().getCircleComments(circleId, page, "10", "2")
    }

    suspend fun loadCircleReplies(
        circleId: String,
        level1Id: String,
        page: String
    ): BaseResponse<CicleDetailComList> {
        // Same fixed trailing values as loadCircleComments, with level1Id placed between circleId
        // and page.
        return DynamicServiceHolder.getInstance().getCircleReplies(circleId, level1Id, page, "10", "2")
    }

    suspend fun loadDroppingData(droppingId: String, size: String): BaseResponse<DroppingDataBean> {
        // The caller's size is passed straight through, with no fixed value added.
        return DynamicServiceHolder.getInstance().getDroppingData(droppingId, size)
    }

    suspend fun loadDroppingList(
        key: String,
        size: String,
        page: String
    ): BaseResponse<DroppingDataBean> {
        // Arguments keep their order key, size, page, and the fixed "20" is appended last.
        return DynamicServiceHolder.getInstance().getDroppingList(key, size, page, "20")
    }

    suspend fun postCircleComment(
        circleId: String,
        commentId: String,
        content: String
    ): BaseResponse<CicleDetailComList.ListModel> {
        // commentId is forwarded as given; this layer does not check for an empty value.
        return DynamicServiceHolder.getInstance().postCircleComment(circleId, commentId, content, "2")
    }
}
