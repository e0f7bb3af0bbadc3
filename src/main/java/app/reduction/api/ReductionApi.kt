/*
 * Wraps reduction-activity service calls as suspend functions. Each one looks up the service
 * through ServiceLocator at call time and returns its BaseResponse as received. No state is kept
 * between calls, so they may run in any order and each response must be checked by the caller.
 */
package app.reduction.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.ReductionGoodsBean
import com.zenbevio.commonlib.bean.ReductionInBean
import com.zenbevio.commonlib.bean.ReductionInfoBean
import com.zenbevio.commonlib.bean.ReductionRecordResponse
import com.zenbevio.commonlib.bean.ReductionResponse
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.mall.bean.GoodsDetailBean

class ReductionApi : UploadRepository() {

    //获取分享信息
    suspend fun getShareInfo(id: Int): BaseResponse<ShareResponseBean> {
        return ServiceLocator.apiService().bargainingactivitiesshare(id)
    }

    //获取活动商品列表
    suspend fun getReductionGoods(activityId: Int, page: Int): BaseResponse<BasePageBean<ReductionGoodsBean>> {
        // No page size is passed here, unlike the gift collect list's fixed 10; only activityId
        // and page are sent.
        return ServiceLocator.apiService().bargaininggoodlist(activityId, page)
    }


    //获取活动信息
    suspend fun getReductionInfo(id: Int): BaseResponse<ReductionInfoBean> {
        return ServiceLocator.apiService().getBargainActivitiesDetails(id)
    }

    //获取降价记录
    suspend fun getReductionRecords(activityId: Int, page: Int, type: Int): BaseResponse<BasePageBean<ReductionRecordResponse>> {
        // activityId, page and type are forwarded unchanged, with no checks on any of them.
        return ServiceLocator.apiService().getBargainingrecordlist(activityId, page, type)
    }

    suspend fun getReductionIns(goodsId: Int, page: Int): BaseResponse<BasePageBean<ReductionInBean>> {
        // Keyed by goodsId rather than an activity id, and paged without a page size argument.
        return ServiceLocator.apiService().getparticipatedactivitieslist(goodsId, page)
    }

    //获取活动详情
    suspend fun getReductionDetail(id: Int): BaseResponse<ReductionResponse> {
        // Delegates to launchbargainingactivities, not to getBargainActivitiesDetails as
        // getReductionInfo does, and returns a ReductionResponse.
        return ServiceLocator.apiService().launchbargainingactivities(id)
    }

    suspend fun getGoodsDetail(goodsId: Int): BaseResponse<GoodsDetailBean> {
        // Returns GoodsDetailBean, so goods data can be loaded through this API without a separate
        // goods API.
        return ServiceLocator.apiService().goodDetail(goodsId)
    }
}
