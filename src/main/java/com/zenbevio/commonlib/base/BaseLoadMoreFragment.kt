/*
 * Base fragment for paged lists that links a SwipeRefreshLayout and a BaseQuickAdapter's load-more
 * module to a BaseLoadMoreViewModel. The refresh and load-more listeners are attached in
 * observeViewModel after the base subscriptions, so they are set once per fragment instance.
 * bindData subscribes loadTip, dataList and appendDataList to drive the footer and the item list.
 * View lookups use a cache of its own in place of the base one.
 */
package com.zenbevio.commonlib.base

import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BaseLoadMoreFragment<VM : BaseLoadMoreViewModel<*>> : BaseFragment<VM>() {

    abstract fun getAdapter(): BaseQuickAdapter<*, *>

    abstract fun getRefreshLayout(): SwipeRefreshLayout?


    @CallSuper
    override fun observeViewModel() {
        // super runs bindData below, so the list observers exist before either listener can
        // trigger a load.
        super.observeViewModel()
        getRefreshLayout()?.apply {
            setOnRefreshListener {
                viewModel?.refreshSilently()
            }
        }

        // Inside run, this is the load-more module, and loadMore is called each time the list
        // reaches its end.
        getAdapter().loadMoreModule.run {
            setOnLoadMoreListener {
                viewModel?.loadMore()
            }
        }

    }

    @CallSuper
    override fun bindData() {
        viewModel?.apply {
            loadTip?.observe(this@BaseLoadMoreFragment, Observer {
                // LOAD_TIP_MORE means more may follow, LOAD_TIP_END means no more pages and
                // LOAD_TIP_ERROR means failed. Other values are ignored.
                when (it) {
                    BaseLoadMoreViewModel.LOAD_TIP_MORE -> {
                        getAdapter().loadMoreModule.loadMoreComplete()
                    }
                    BaseLoadMoreViewModel.LOAD_TIP_END -> {
                        getAdapter().loadMoreModule.loadMoreEnd()
                    }
                    BaseLoadMoreViewModel.LOAD_TIP_ERROR -> {
                        getAdapter().loadMoreModule.loadMoreFail()
                    }
                }
            })
        }

        viewModel?.apply {
            // A null list clears the adapter and a non-null one replaces all its items. The cast
            // relies on the elements matching the adapter's item type.
            dataList?.observe(this@BaseLoadMoreFragment, Observer {
                if (it != null)
                    (getAdapter() as BaseQuickAdapter<Any, *>).setList(it as Collection<Any>)
                else
                    (getAdapter() as BaseQuickAdapter<Any, *>).setList(null)
            })
        }
        viewModel?.apply {
            appendDataList?.observe(this@BaseLoadMoreFragment, Observer {
                // A null page is ignored; a non-null one is added after the current items.
                if (it != null)
                    (getAdapter() as BaseQuickAdapter<Any, *>).addData(it as Collection<Any>)
            })
        }
    }

    /**
     * Same lookup as the base version but backed by loadMoreViewCache; when getView is null, null
     * is returned and nothing is cached.
     */
    override fun findCachedView(id: Int): View? {
        if (loadMoreViewCache == null) {
            loadMoreViewCache = HashMap()
        }

        var view = loadMoreViewCache!![id]
        if (null == view) {
            view = getView() ?: return null
            view = view.findViewById<View>(id)
            loadMoreViewCache!![id] = view
        }

        return view
    }


    /**
     * 清除所有缓存View
     */
    override fun clearViewCache() {
        // Reached from both this and the base onDestroyView, so a null or already empty cache has
        // to pass through without effect.
        loadMoreViewCache?.clear()
    }


    private var loadMoreViewCache: HashMap<Int, View?>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
