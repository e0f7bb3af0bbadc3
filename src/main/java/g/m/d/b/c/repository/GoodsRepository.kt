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

    suspend fun fetchGoodsList(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getGoodsCategories()
    }

    suspend fun fetchGoodsPage(type: Int, page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().goodhehelist(page, pageSize, keyword, sort)
    }

    suspend fun fetchGoodsListById(id: Int): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getGoodsSubCategory(id)
    }

    /**
     * Unlike getGoodsPage, this forwards its leading Int to the API as the first argument.
     */
    suspend fun fetchSortedGoodsPage(sortType: Int, page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().categoryGoods(sortType, page, pageSize, keyword, sort)
    }

    suspend fun fetchGoodsListByType(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getOwnSaleCategory()
    }

    /**
     * Arguments are forwarded in the same order they are declared here.
     */
    suspend fun fetchGoodsPageByType(type: Int, page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().getOwnSaleList(type, page, pageSize, keyword, sort)
    }

    suspend fun fetchRecommendGoodsList(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getStreetGoodsCategories()
    }

    /**
     * categoryId goes first, followed by the shared paging and filter arguments.
     */
    suspend fun fetchRecommendGoodsPage(categoryId: Int, page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().goodstreetlist(categoryId, page, pageSize, keyword, sort)
    }

    suspend fun fetchGoodsPageByKeyword(page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().consumeloopgoodlist(page, pageSize, keyword, sort)
    }

    suspend fun fetchFavoriteGoodsList(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getZeroBuyerGoodsCategories()
    }

    /**
     * The API takes type last, after sort, so the argument order differs from this method's own
     * parameter list.
     */
    suspend fun fetchZeroBuyerGoodsPage(type: Int, page: Int, pageSize: Int, keyword: String, sort: String = ""): BaseResponse<BasePageBean<ZeroBuyerGoodsItem>> {
        return ServiceLocator.api().goodzerosalelist(page, pageSize, keyword, sort, type)
    }
}
