/*
 * Shows goods search results in a load-more list driven by SearchGoodsViewModel. initView builds
 * the adapter and the list, then passes type 0 and the keyword arguments to the view model.
 * observeViewModel wires retry and item clicks and needs the adapter to exist already. The hosting
 * activity sends new keywords through performSearch.
 */
package com.zenbevio.mall.activity.search.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.search.adapter.SearchGoodsAdapter
import com.zenbevio.mall.activity.search.viewmodel.SearchGoodsViewModel
import com.zenbevio.mall.bean.GoodsItemBean
import kotlinx.android.synthetic.main.mall_fragment_search.*

/**
 * 描述　:搜索商品
 */
class SearchGoodsFragment : BaseLoadMoreFragment<SearchGoodsViewModel>() {

    // Set in initView; getAdapter and observeViewModel read it, so neither may run before
    // initView.
    private lateinit var searchAdapter: SearchGoodsAdapter

    private val vm by lazy {
        getFragmentViewModel(this, modelClass = SearchGoodsViewModel::class.java)
    }

    override fun getViewModel(): SearchGoodsViewModel? = vm

    override fun getRefreshLayout(): SwipeRefreshLayout? = view_refresh

    override fun getAdapter(): BaseQuickAdapter<*, *> = searchAdapter

    override fun getLayoutId(): Int = R.layout.mall_fragment_search

    override fun initView() {
        super.initView()
        searchAdapter = SearchGoodsAdapter()
        // Marks load-more as finished, with its footer hidden, from the start.
        searchAdapter.loadMoreModule.loadMoreEnd(true)

        // The cast requires the item animator to be a SimpleItemAnimator. Turning off change
        // animations keeps changed rows from cross-fading.
        recycler_search.run {
            layoutManager = LinearLayoutManager(context)
            adapter = searchAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // 0 matches this tab's position; the shop fragment passes 1.
        getViewModel()?.initArguments(0, arguments)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        load_tip.setOnRetryListener {
            getViewModel()?.reload()
        }
        // Each tapped row is cast to GoodsItemBean before the view model opens its detail.
        searchAdapter.setOnItemClickListener { adapter, view, position ->
            getViewModel()?.openGoodsDetail(searchAdapter.data[position] as GoodsItemBean)
        }
    }

    fun performSearch(key: String) {
        getViewModel()?.setKeyword(key)
    }
}
