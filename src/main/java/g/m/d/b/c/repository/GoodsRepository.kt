/*
 * Wraps the shared API service for goods listings. Each suspend method makes exactly one call
 * through ServiceLocator.api() and hands back its BaseResponse untouched, with no caching, retries
 * or error handling here, so callers must run inside a coroutine and inspect the response
 * themselves. Most sections pair a category-list fetch with a paged goods fetch that takes page,
 * pageSize, order and an optional sort defaulting to an empty string.
 */
package g.m.d.b.c.repository

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.mall.bean.GoodsItemBean
import com.zenbevio.mall.bean.ZeroBuyerGoodsItem

class GoodsRepository : UploadRepository() {

    suspend fun fetchGoodsCategories(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getGoodsCategories()
    }

    suspend fun fetchGoodsPage(type: Int, page: Int, pageSize: Int, order: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().goodhehelist(page, pageSize, order, sort)
    }

    /**
     * The parent category id is passed through as given, without any range check here.
     */
    suspend fun fetchSubCategories(categoryId: Int): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getGoodsSubCategory(categoryId)
    }

    /**
     * Unlike fetchGoodsPage, this forwards its leading Int to the API as the first argument.
     */
    suspend fun fetchCategoryGoodsPage(categoryId: Int, page: Int, pageSize: Int, order: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().categoryGoods(categoryId, page, pageSize, order, sort)
    }

    suspend fun fetchOwnSaleCategories(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getOwnSaleCategory()
    }

    suspend fun fetchOwnSaleGoodsPage(categoryId: Int, page: Int, pageSize: Int, order: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().getOwnSaleList(categoryId, page, pageSize, order, sort)
    }

    suspend fun fetchStreetCategories(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getStreetGoodsCategories()
    }

    /**
     * categoryId goes first to goodstreetlist, followed by the paging and ordering values in
     * signature order.
     */
    suspend fun fetchStreetGoodsPage(categoryId: Int, page: Int, pageSize: Int, order: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().goodstreetlist(categoryId, page, pageSize, order, sort)
    }

    /**
     * No category argument here: the list is narrowed only by page, pageSize, order and sort.
     */
    suspend fun fetchConsumeLoopGoodsPage(page: Int, pageSize: Int, order: String, sort: String = ""): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.api().consumeloopgoodlist(page, pageSize, order, sort)
    }

    suspend fun fetchZeroBuyerCategories(): BaseResponse<List<GoodsItemBean>> {
        return ServiceLocator.api().getZeroBuyerGoodsCategories()
    }

    suspend fun fetchZeroBuyerGoodsPage(type: Int, page: Int, pageSize: Int, order: String, sort: String = ""): BaseResponse<BasePageBean<ZeroBuyerGoodsItem>> {
        // type is forwarded last, after sort, and pages are typed as ZeroBuyerGoodsItem rather
        // than GoodsItemBean.
        return ServiceLocator.api().goodzerosalelist(page, pageSize, order, sort, type)
    }
}
