/*
 * Supplies BaseListVM with favorite stores as BaseFavBean through its two suspend overrides, each
 * of which returns a newly built BaseResponse without making any request.
 */
package com.zenbevio.travels.favorite.vm

import android.app.Application
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.travels.bean.BaseFavBean

/***
 * 我收藏的店铺
 */
class StoreFavVM(context: Application ) : BaseListVM<BaseFavBean>(context) {

    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<List<BaseFavBean>> {
        return BaseResponse(0, "", null)
    }

    override suspend fun requestSubmit(rcv: List<BaseFavBean>): BaseResponse<Any> {
        return BaseResponse(0, "", null)
    }

}
