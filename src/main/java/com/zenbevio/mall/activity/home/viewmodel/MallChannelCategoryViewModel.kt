/*
 * Pages channel goods for one category, with a user-chosen order and sort direction. readArguments
 * should run before the first resume, because the first onResume calls refresh once. fetchPage
 * then reads categoryId, position, currentOrder and currentSort to pick a repository call. The
 * three orderBy methods change that order and sort state, then refresh again so the list is
 * reloaded.
 */
package com.zenbevio.mall.activity.home.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import g.m.d.b.c.repository.GoodsRepository
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse

class MallChannelCategoryViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {

    private val repository = GoodsRepository()
    private var categoryId = 0
    private var position = 0
    private val orderNew = "new"
    private val orderSale = "sale"
    private val orderPrice = "price"
    private val sortDesc = "desc"
    private val sortAsc = "asc"

    private var currentOrder = orderNew
    private var currentSort = sortDesc
    /**
     * Stays true for the life of this view model, so later resumes do not reload the list.
     */
    private var loaded = false

    fun readArguments(arguments: Bundle?) {
        arguments?.apply {
            categoryId = getInt("id", 0)
            position = getInt("position", 0)
            // Bundle.getString returns the given default when the key is missing, so "new" stays
            // the order when no "data" argument is passed.
            currentOrder = getString("data", currentOrder)
        }
    }

    // The channel position selects which goods source is paged
    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*> {
        // Positions 0, 6 and any other value fall through to the own-sale source. Position 7 is
        // the only case that ignores categoryId.
        return when (position) {
            1 -> repository.fetchCategoryGoodsPage(categoryId, page, pageSize, currentOrder, currentSort)
            2 -> repository.fetchOwnSaleGoodsPage(categoryId, page, pageSize, currentOrder, currentSort)
            3 -> repository.fetchStreetGoodsPage(categoryId, page, pageSize, currentOrder, currentSort)
            4 -> repository.fetchGoodsPage(categoryId, page, pageSize, currentOrder, currentSort)
            5 -> repository.fetchZeroBuyerGoodsPage(categoryId, page, pageSize, currentOrder, currentSort)
            7 -> repository.fetchConsumeLoopGoodsPage(page, pageSize, currentOrder, currentSort)
            else -> repository.fetchOwnSaleGoodsPage(categoryId, page, pageSize, currentOrder, currentSort)
        }
    }

    override fun getPageSize() = 20

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        if (loaded) return
        loaded = true
        refresh()
    }

    fun orderByNew() {
        toggleOrder(orderNew)
    }

    fun orderByPrice() {
        toggleOrder(orderPrice)
    }

    fun orderBySale() {
        toggleOrder(orderSale)
    }

    // Choosing the current order again flips the sort direction; a new price order starts ascending
    private fun toggleOrder(newOrder: String) {
        // Example: from new/desc, orderByPrice gives price/asc, a second orderByPrice gives
        // price/desc, and orderBySale then gives sale/desc.
        if (currentOrder == newOrder) {
            currentSort = if (currentSort == sortAsc) sortDesc else sortAsc
        } else {
            currentSort = if (newOrder == orderPrice) sortAsc else sortDesc
            currentOrder = newOrder
        }
        // Every call refreshes, including one that only flips the direction.
        refresh()
    }
}
