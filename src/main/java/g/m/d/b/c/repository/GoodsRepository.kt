package g.m.d.b.c.repository

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.mall.bean.GoodsItemBean
import com.zenbevio.mall.bean.ZeroBuyerGoodsItem

/**
 * Each method is a suspend pass-through to ServiceLocator.api(). Nothing is cached or caught, so a
 * failing call throws to the caller.
 */
class GoodsRepository : UploadRepository() {

    suspend fun getGoodsList(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getGoodsList()
    }

    suspend fun getGoodsPage(type: Int, page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().getGoodsPage(page, pageSize, keyword, sort)
    }

    suspend fun getGoodsListById(id: Int): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getGoodsListById(id)
    }

    /**
     * Unlike getGoodsPage, this forwards its leading Int to the API as the first argument.
     */
    suspend fun getSortedGoodsPage(sortType: Int, page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().getSortedGoodsPage(sortType, page, pageSize, keyword, sort)
    }

    suspend fun getGoodsListByType(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getGoodsListByType()
    }

    /**
     * Arguments are forwarded in the same order they are declared here.
     */
    suspend fun getGoodsPageByType(type: Int, page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().getGoodsPageByType(type, page, pageSize, keyword, sort)
    }

    suspend fun getRecommendGoodsList(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getRecommendGoodsList()
    }

    /**
     * categoryId goes first, followed by the shared paging and filter arguments.
     */
    suspend fun getRecommendGoodsPage(categoryId: Int, page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().getRecommendGoodsPage(categoryId, page, pageSize, keyword, sort)
    }

    suspend fun getGoodsPageByKeyword(page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().getGoodsPageByKeyword(page, pageSize, keyword, sort)
    }

    suspend fun getFavoriteGoodsList(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getFavoriteGoodsList()
    }

    /**
     * The API takes type last, after sort, so the argument order differs from this method's own
     * parameter list.
     */
    suspend fun getZeroBuyerGoodsPage(type: Int, page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<ZeroBuyerGoodsItem>> {
        return ServiceLocator.api().getZeroBuyerGoodsPage(page, pageSize, keyword, sort, type)
    }
}
