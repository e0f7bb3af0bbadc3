/*
 * Wraps goods and shop keyword searches as suspend calls that forward keyword, page and page size
 * unchanged to the ServiceLocator service.
 */
package app.search.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.mall.bean.GoodsItemBean
import com.zenbevio.mall.bean.SearchShopResponse

class SearchApi :UploadRepository() {
    suspend fun searchGoods(keyword: String,page: Int,pageSize: Int): BaseResponse<BasePageBean<GoodsItemBean>> {
        return ServiceLocator.apiService().goodSearch(keyword,page,pageSize)
    }

    /**
     * Takes the same arguments as searchGoods, but the items are SearchShopResponse.
     */
    suspend fun searchShops(keyword: String,page: Int,pageSize: Int): BaseResponse<BasePageBean<SearchShopResponse>> {
        return ServiceLocator.apiService().storeSearch(keyword,page,pageSize)
    }
}
