/*
 * Base activity for paged lists that links a SwipeRefreshLayout and a BaseQuickAdapter's load-more
 * module to a BaseLoadMoreViewModel. initListener routes pull-to-refresh to refreshSilently and
 * load-more to loadMore. listenerViewModel feeds the results back: loadTip sets the load-more
 * footer state, dataList replaces the adapter's items and appendDataList adds to them.
 */
package com.zenbevio.commonlib.base

import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BaseLoadMoreActivity<VM : BaseLoadMoreViewModel<*>> : BaseActivity<VM>() {

    /**
     * Looked up again on every event rather than stored, so it has to return the adapter bound to
     * the list each time.
     */
    abstract fun getAdapter(): BaseQuickAdapter<*, *>

    abstract fun getRefreshLayout(): SwipeRefreshLayout?

    @CallSuper
    override fun initListener() {
        super.initListener()

        // A null refresh layout skips pull-to-refresh, but load-more is still wired.
        getRefreshLayout()?.apply {
            setOnRefreshListener {
                viewModel?.refreshSilently()
            }
        }

        getAdapter().loadMoreModule.apply {
            setOnLoadMoreListener {
                viewModel?.loadMore()
            }
        }
    }

    /**
     * Overrides must call super, or the list never receives data or footer updates.
     */
    @CallSuper
    override fun listenerViewModel() {
        viewModel?.apply {
            loadTip?.observe(this@BaseLoadMoreActivity, Observer {
                // LOAD_TIP_MORE means a page loaded and more may follow, LOAD_TIP_END means no more
                // pages, and LOAD_TIP_ERROR means the load failed. Other values are ignored.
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
            dataList?.observe(this@BaseLoadMoreActivity, Observer {
                // Unchecked cast: list elements must match the adapter's item type. A null list
                // clears the adapter's items.
                if (it != null)
                    (getAdapter() as BaseQuickAdapter<Any, *>).setList(it as Collection<Any>)
                else
                    (getAdapter() as BaseQuickAdapter<Any, *>).setList(null)
            })
        }
        viewModel?.apply {
            appendDataList?.observe(this@BaseLoadMoreActivity, Observer {
                // Appended pages go after the existing items, and a null page is ignored rather
                // than clearing the list.
                if (it != null)
                    (getAdapter() as BaseQuickAdapter<Any, *>).addData(it as Collection<Any>)
            })
        }
    }

}
