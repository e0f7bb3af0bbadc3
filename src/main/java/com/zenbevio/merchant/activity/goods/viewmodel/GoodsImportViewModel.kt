/*
 * Loads import goods in pages of 20 for one goods id. readArguments takes the id from the Intent
 * extra and calls refresh, and fetchPage passes that id with the page index and size to the
 * repository.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import android.content.Intent
import app.goods.network.GoodsRepository
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.merchant.bean.ImportGoodsResponse

class GoodsImportViewModel(context: Application) : BaseLoadMoreViewModel<ImportGoodsResponse>(context) {
    private val repository = GoodsRepository()
    private var goodsId = 0

    override fun getPageSize(): Int =
        20

    override suspend fun fetchPage(pageIndex: Int, pageSize: Int): BaseResponse<*>? {
        return repository.getImportGoodsPage(goodsId, pageIndex, pageSize)
    }

    fun readArguments(args: Intent?) {
        // A null Intent or a missing extra gives id 0.
        goodsId = args?.getIntExtra("id", 0) ?: 0
        refresh()
    }
}
