/*
 * Serves a paged goods list of 20 items per page. Each page is requested with a type and an order
 * field taken from the arguments, and always in ascending order. loadArguments must be called
 * before pages are needed, since it sets both filters and then triggers the first refresh.
 */
package com.zenbevio.mall.activity.home.viewmodel

import android.app.Application
import android.os.Bundle
import g.m.d.b.c.repository.GoodsRepository
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse

/**
 * 全部数据
 */
class ZeroBuyerAllGoodsViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {
    override fun getPageSize(): Int =
        20

    private var type: Int = -1
    private var orderType: String = ""
    private val apiService: GoodsRepository by lazy {
        GoodsRepository()
    }

    fun loadArguments(arguments: Bundle?) {
        arguments?.run {
            // With null arguments type stays -1 and orderType stays empty, yet refresh still runs.
            type = getInt("type")
            orderType = getString("order_type", "")
        }
        refresh()
    }

    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*>? {
        return apiService.fetchZeroBuyerGoodsPage(type, page, pageSize, orderType, "asc")
    }
}
