/*
 * Forwards goods operations to StoreApiHolder.instance as suspend calls: paged listings by review
 * or sale state, single-item actions by id, and create or edit uploads. Uploads that carry a bean
 * are serialized to JSON with a new Gson and wrapped by jsonRequestBody before they are sent.
 * Bargaining params go to the API as objects. Results come back untouched, so callers handle
 * errors.
 */
package app.goods.network

import app.api.upload.UploadRepository
import app.store.api2.StoreApiHolder
import com.zenbevio.commonlib.bean.BargainingGoodsParam
import com.zenbevio.merchant.bean.UploadCycleGoodsBean
import com.zenbevio.merchant.bean.UploadGoodsBean
import com.zenbevio.merchant.bean.UploadGoodsDetailBean
import com.google.gson.Gson

class GoodsRepository : UploadRepository() {

    /**
     * Every paged query takes store id, page and size in that order and passes them straight
     * through. Nothing checks their range here, so a zero or negative size reaches the server as
     * it is.
     */
    suspend fun getImportGoodsPage(storeId: Int, page: Int, size: Int) =
        StoreApiHolder.instance.storeInsertGoods(storeId, page, size)

    suspend fun getOnSaleGoodsPage(storeId: Int, page: Int, size: Int) =
        StoreApiHolder.instance.getStoreOnSaleGoodList(storeId, page, size)

    suspend fun getPreviewGoodsDetail(id: Int) = StoreApiHolder.instance.previewGoods(id)

    suspend fun getRejectedGoodsPage(storeId: Int, page: Int, size: Int) = StoreApiHolder.instance.getStoreVerifyGoodList(storeId, page, size)

    suspend fun getWaitUpGoodsPage(storeId: Int, page: Int, size: Int) = StoreApiHolder.instance.getWaitForSellGoodList(storeId, page, size)

    suspend fun getWaitVerifyGoodsPage(storeId: Int, page: Int, size: Int) =
        StoreApiHolder.instance.getStoreWaitVerifyGoodList(storeId, page, size)

    suspend fun onShelfGoods(id: Int) = StoreApiHolder.instance.upStoreGood(id)

    /**
     * uploadGoods, updateGoods, createGoods and submitGoods all send the same UploadGoodsBean JSON
     * and differ only in endpoint, so choosing the wrong function changes which server action
     * runs, not the payload.
     */
    suspend fun uploadGoods(data: UploadGoodsBean) =
        StoreApiHolder.instance.storeEditingGood(Gson().toJson(data).jsonRequestBody())

    /**
     * Cycle goods use UploadCycleGoodsBean; this function edits an existing item, while
     * createCycleGoods adds a new one.
     */
    suspend fun uploadCycleGoods(data: UploadCycleGoodsBean) =
        StoreApiHolder.instance.editConsumLoop(Gson().toJson(data).jsonRequestBody())

    /**
     * Edits existing goods details; addGoodsDetail sends the same bean type to the add endpoint
     * instead.
     */
    suspend fun editGoodsDetail(data: UploadGoodsDetailBean) =
        StoreApiHolder.instance.editGoodsDetails(Gson().toJson(data).jsonRequestBody())

    suspend fun updateGoods(data: UploadGoodsBean) =
        StoreApiHolder.instance.storeEditGoodZero(Gson().toJson(data).jsonRequestBody())

    suspend fun createGoods(data: UploadGoodsBean) =
        StoreApiHolder.instance.applyAdd(Gson().toJson(data).jsonRequestBody())

    suspend fun createCycleGoods(data: UploadCycleGoodsBean) =
        StoreApiHolder.instance.addConsumLoop(Gson().toJson(data).jsonRequestBody())

    /**
     * Unlike the JSON uploads, the param object is handed over directly, so its encoding depends
     * on how the API method declares it.
     */
    suspend fun createBargainingGoods(data: BargainingGoodsParam) =
        StoreApiHolder.instance.addBargainingGood(data)

    suspend fun addGoodsDetail(data: UploadGoodsDetailBean) =
        StoreApiHolder.instance.addGoodsDetails(Gson().toJson(data).jsonRequestBody())

    suspend fun submitGoods(data: UploadGoodsBean) =
        StoreApiHolder.instance.storeAddGoodZero(Gson().toJson(data).jsonRequestBody())

    suspend fun deleteGoods(id: Int) = StoreApiHolder.instance.storeDelGood(id)

    suspend fun updateBargainingGoods(data: BargainingGoodsParam) =
        StoreApiHolder.instance.editBargainingGood(data)

    suspend fun getBargainingConfig() = StoreApiHolder.instance.getAddBargainingGoodParameConfig()

    /**
     * Counterpart to onShelfGoods, addressed by the same kind of Int id.
     */
    suspend fun offShelfGoods(id: Int) = StoreApiHolder.instance.downStoreGood(id)

    /**
     * The type defaults to 8 when the caller omits it.
     */
    suspend fun importZeroSale(goodsId: Int, stock: String, onSale: Int, type: Int = 8) = StoreApiHolder.instance.importZeroSale(goodsId, stock, onSale, type)

    suspend fun getEditGoodsPage(storeId: Int, page: Int, size: Int) =
        StoreApiHolder.instance.getStoreGoodEditList(storeId, page, size)

    suspend fun getEditingGoodsPage(storeId: Int, page: Int, size: Int) =
        StoreApiHolder.instance.getStoreEditingGoodList(storeId, page, size)

    suspend fun getGoodsCategories() = StoreApiHolder.instance.getStoreGoodCategory()

    /**
     * Detail and info lookups take the goods id as a String, while delete, preview and shelf
     * actions take an Int, so callers must convert the id to match.
     */
    suspend fun getGoodsDetailItems(id: String) =
        StoreApiHolder.instance.getGoodDetailList(id)

    suspend fun getGoodsInfo(id: String) = StoreApiHolder.instance.getStoreGoodBase(id)

    /**
     * The platform argument is always 1; only the store id changes between calls.
     */
    suspend fun getGoodsModules(storeId: Int) = StoreApiHolder.instance.getGoodsBlockList(storeId, 1)
}
