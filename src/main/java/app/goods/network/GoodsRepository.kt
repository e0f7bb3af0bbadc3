package app.goods.network

import app.api.upload.UploadRepository
import app.store.api2.StoreApiHolder
import com.zenbevio.commonlib.bean.BargainingGoodsParam
import com.zenbevio.merchant.bean.UploadCycleGoodsBean
import com.zenbevio.merchant.bean.UploadGoodsBean
import com.zenbevio.merchant.bean.UploadGoodsDetailBean
import com.google.gson.Gson

/**
 * Thin suspend wrappers over StoreApiHolder.instance. Nothing is cached, retried or caught here,
 * so network and parsing failures reach the caller unchanged.
 */
class GoodsRepository : UploadRepository() {

    suspend fun getImportGoodsPage(current: Int, size: Int, orderContent: Int) =
        StoreApiHolder.instance.listImportableGoods(current, size, orderContent)

    suspend fun getGoodsManagerPage(page: Int, size: Int, id: Int) =
        StoreApiHolder.instance.listOnSaleGoods(page, size, id)

    suspend fun getPreviewGoodsDetail(id: Int) = StoreApiHolder.instance.getGoodPreview(id)

    suspend fun getGoodsManagerPageByStatus(page: Int, size: Int, status: Int) = StoreApiHolder.instance.listGoodsRejectedVerify(page, size, status)

    suspend fun getGoodsManagerPageByType(page: Int, size: Int, type: Int) = StoreApiHolder.instance.listGoodsAwaitingUpload(page, size, type)

    suspend fun getGoodsManagerPageByCategory(page: Int, size: Int, category: Int) =
        StoreApiHolder.instance.listGoodsAwaitingVerify(page, size, category)

    suspend fun deleteGoods(id: Int) = StoreApiHolder.instance.upGood(id)

    /**
     * Each bean is serialised with a fresh Gson and sent as a JSON request body; with Gson's
     * default settings null fields are left out.
     */
    suspend fun uploadGoods(data: UploadGoodsBean) =
        StoreApiHolder.instance.editGood(Gson().toJson(data).jsonRequestBody())

    suspend fun uploadCycleGoods(data: UploadCycleGoodsBean) =
        StoreApiHolder.instance.editConsumeLoopGood(Gson().toJson(data).jsonRequestBody())

    suspend fun saveGoodsDetail(data: UploadGoodsDetailBean) =
        StoreApiHolder.instance.editGoodDetail(Gson().toJson(data).jsonRequestBody())

    suspend fun updateGoods(data: UploadGoodsBean) =
        StoreApiHolder.instance.editZeroStockGood(Gson().toJson(data).jsonRequestBody())

    suspend fun createGoods(data: UploadGoodsBean) =
        StoreApiHolder.instance.addGood(Gson().toJson(data).jsonRequestBody())

    suspend fun createCycleGoods(data: UploadCycleGoodsBean) =
        StoreApiHolder.instance.addConsumeLoopGood(Gson().toJson(data).jsonRequestBody())

    /**
     * The bargaining param goes to the API as an object, not through Gson and jsonRequestBody, so
     * its encoding depends on the StoreApiHolder interface.
     */
    suspend fun createBargainingGoods(data: BargainingGoodsParam) =
        StoreApiHolder.instance.addBargainingGood(data)

    suspend fun updateGoodsDetail(data: UploadGoodsDetailBean) =
        StoreApiHolder.instance.addGoodDetail(Gson().toJson(data).jsonRequestBody())

    suspend fun submitGoods(data: UploadGoodsBean) =
        StoreApiHolder.instance.addZeroStockGood(Gson().toJson(data).jsonRequestBody())

    suspend fun offShelfGoods(id: Int) = StoreApiHolder.instance.deleteGood(id)

    /**
     * Same direct pass of the param as the create call, with no JSON body built here.
     */
    suspend fun updateBargainingGoods(data: BargainingGoodsParam) =
        StoreApiHolder.instance.editBargainingGood(data)

    suspend fun getBargainingConfig() = StoreApiHolder.instance.getBargainingConfig()

    suspend fun toggleGoodsState(id: Int) = StoreApiHolder.instance.downGood(id)

    /**
     * The page size defaults to 8 when the caller omits it.
     */
    suspend fun searchGoods(type: Int, keyword: String, current: Int, size: Int = 8) = StoreApiHolder.instance.importZeroSaleGood(type, keyword, current, size)

    suspend fun getGoodsPageByStock(current: Int, size: Int, orderContent: Int) =
        StoreApiHolder.instance.listEditedGoods(current, size, orderContent)

    suspend fun getGoodsPageByDate(pageNum: Int, pageSize: Int, sortType: Int) =
        StoreApiHolder.instance.listEditingGoods(pageNum, pageSize, sortType)

    suspend fun getGoodsCategories() = StoreApiHolder.instance.listGoodCategories()

    /**
     * This id is a String, while the preview and page calls take Int ids.
     */
    suspend fun getGoodsDetailItems(id: String) =
        StoreApiHolder.instance.getGoodDetail(id)

    suspend fun getGoodsInfo(id: String) = StoreApiHolder.instance.getGoodBase(id)

    /**
     * The second argument is always 1; only the type changes between calls.
     */
    suspend fun getGoodsModules(type: Int) = StoreApiHolder.instance.listGoodBlocks(type, 1)
}
