/*
 * Fills the list view model with fixed replies: every submit and page fetch returns code 0, an
 * empty message and no data, so a refresh shows the empty tip.
 */
package com.zenbevio.travels.favorite.vm

import android.app.Application

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.travels.bean.BaseFavBean

class ButlerFavVM(context: Application) : BaseListVM<BaseFavBean>(context) {

    override suspend fun requestSubmit(list: List<BaseFavBean>): BaseResponse<Any> {
        return BaseResponse(0, "", null)
    }

    override suspend fun fetchPage(page: Int, pageSize: Int,): BaseResponse<List<BaseFavBean>> {
        return BaseResponse(0, "", null)
    }
}
