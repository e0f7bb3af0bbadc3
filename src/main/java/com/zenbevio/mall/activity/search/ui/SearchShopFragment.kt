/*
 * Shows shop search results with the same list setup and SearchGoodsViewModel as the goods tab,
 * but registers as type 1. Tapping a row opens that shop's detail page. The hosting activity sends
 * each new keyword through performSearch, and the retry action on load_tip asks the view model to
 * reload.
 */
package com.zenbevio.mall.activity.search.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.navigation.Navigator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.search.adapter.SearchShopAdapter
import com.zenbevio.mall.activity.search.viewmodel.SearchGoodsViewModel
import kotlinx.android.synthetic.main.mall_fragment_search.*

/**
 * 描述　:搜索店铺
 */
class SearchShopFragment : BaseLoadMoreFragment<SearchGoodsViewModel>() {

    // Created in initView; getAdapter and observeViewModel read it, so they depend on initView
    // having run first.
    private lateinit var searchAdapter: SearchShopAdapter

    private val vm by lazy {
        getFragmentViewModel(this, modelClass = SearchGoodsViewModel::class.java)
    }

    override fun getViewModel(): SearchGoodsViewModel? = vm

    override fun getRefreshLayout(): SwipeRefreshLayout? = view_refresh

    override fun getAdapter(): BaseQuickAdapter<*, *> = searchAdapter

    override fun getLayoutId(): Int = R.layout.mall_fragment_search

    override fun initView() {
        super.initView()
        searchAdapter = SearchShopAdapter()
        searchAdapter.loadMoreModule.loadMoreEnd(true)

        recycler_search.run {
            layoutManager = LinearLayoutManager(context)
            adapter = searchAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // 1 matches this fragment's tab position, unlike the 0 the goods fragment passes.
        getViewModel()?.initArguments(1, arguments)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        load_tip.setOnRetryListener {
            getViewModel()?.reload()
        }
        // Looks up the tapped shop in the adapter data by the clicked position and opens its
        // detail page by id.
        searchAdapter.setOnItemClickListener { _, _, position ->
            Navigator.openShopDetail(activity, searchAdapter.data[position].id)
        }
    }

    fun performSearch(key: String) {
        getViewModel()?.setKeyword(key)
    }
}
