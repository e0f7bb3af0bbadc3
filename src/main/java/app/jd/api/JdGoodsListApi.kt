/*
 * Pages through JD goods either as a category listing or as a keyword search. Both methods take
 * the same filters and return the same page type, and they differ only in which service endpoint
 * they call.
 */
package app.jd.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.mall.bean.JdGoodsBean

/**
 * JD 商品列表远程数据
 */
class JdGoodsListApi : UploadRepository() {

    /** 分页查询京东商品列表 */
    suspend fun getGoodsPage(
        keyword: String,
        categoryId: String?,
        sortType: String?,
        page: Int,
        pageSize: Int,

    ): BaseResponse<BasePageBean<JdGoodsBean>> {
        // categoryId and sortType may be null and are forwarded as they are; page and pageSize are
        // not checked here.
        return ServiceLocator.service().getJingdongclasslist(keyword, categoryId,sortType,page, pageSize)
    }
    /** 搜索京东商品 */
    suspend fun searchGoodsPage(
        keyword: String,
        categoryId: String?,
        sortType: String?,
        page: Int,
        pageSize: Int
    ): BaseResponse<BasePageBean<JdGoodsBean>> {
        // The arguments are in the same order as in getGoodsPage, so a caller can switch between
        // listing and search without reshaping its parameters.
        return ServiceLocator.service().jingdongSearchGoods(keyword, categoryId,sortType,page, pageSize)
    }
}
