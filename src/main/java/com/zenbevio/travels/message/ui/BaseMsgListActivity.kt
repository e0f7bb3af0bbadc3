/*
 * Base screen for paged message lists. Subclasses supply the adapter, view model and title, and
 * this class wires pull-to-refresh to refresh(true) and load-more to loadNextPage. refreshLiveData
 * replaces the list, pageLiveData appends a page, and refreshComplete stops the spinner. Refresh
 * and load-more are kept apart: each one disables the other, and the matching observer turns it
 * back on.
 */
package com.zenbevio.travels.message.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.utils.decoration.CommonItemDecoration
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MessageSectionBean
import com.zenbevio.travels.message.vm.BaseMsgListViewModel
import kotlinx.android.synthetic.main.tra_ac_message_list.*

/**
 * 消息列表基类
 */
abstract class BaseMsgListActivity<VM : BaseMsgListViewModel, Adapter : BaseSectionQuickAdapter<MessageSectionBean, BaseViewHolder>> : BaseActivity<VM>() {

    override fun getContentLayoutId() = R.layout.tra_ac_message_list


    override fun initListener() {
        super.initListener()
        view_refresh?.setOnRefreshListener {
            // Load-more stays off during a pull refresh; the first-page or refreshComplete
            // observers turn it back on.
            getAdapter()?.loadMoreModule?.isEnableLoadMore = false
            viewModel?.refresh(true)
        }

        getAdapter()?.run {
            loadMoreModule.setOnLoadMoreListener {
                viewModel?.loadNextPage()
                // Pull-to-refresh stays disabled until pageLiveData delivers, so a refresh cannot
                // start while a page is loading.
                view_refresh?.isEnabled = false
            }
        }
    }

    override fun initView() {
        super.initView()
        val dp12 = resources.getDimensionPixelSize(R.dimen.px_24)
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this@BaseMsgListActivity)
            addItemDecoration(CommonItemDecoration(
                    0, resources.getDimensionPixelSize(R.dimen.px_16), dp12, 0, dp12, 0))
            adapter = this@BaseMsgListActivity.getAdapter()
        }

        title_bar?.run {
            setTitle(getTitleText())
        }
        showBlackStatusBar()
    }


    override fun listenerViewModel() {
        // A first page replaces all items and sets the paging state. A null value only re-enables
        // load-more.
        viewModel?.refreshLiveData?.observe(this, {
            getAdapter()?.loadMoreModule?.isEnableLoadMore = true
            if (it != null) {
                getAdapter()?.setList(it)
                updateLoadMoreState(it)
            }
        })
        viewModel?.pageLiveData?.observe(this, {
            view_refresh?.isEnabled = true
            // A null page ends paging. Any non-null page re-enables the refresh view first.
            if (it == null) {
                getAdapter()?.loadMoreModule?.loadMoreEnd(false)
            } else {
                updateLoadMoreState(it)
                getAdapter()?.addData(it)
            }
        })

        viewModel?.refreshComplete?.observe(this, {
            getAdapter()?.loadMoreModule?.isEnableLoadMore = true
            view_refresh?.isRefreshing = false
        })
    }

    abstract fun getAdapter(): Adapter?

    abstract fun getTitleText(): String

    /**
     * 更新加载更多状态
     * @param it List<MessageSectionBean>
     */
    private fun updateLoadMoreState(it: List<MessageSectionBean>) {
        // Only non-header items are counted, because date headers are mixed into each page.
        val temp = ArrayList<MessageSectionBean>()
        for (ms in it) {
            if (!ms.isHeader) {
                temp.add(ms)
            }
        }

        // Fewer than 20 messages marks the last page, so 12 messages under 3 headers ends paging.
        // Exactly 20 marks the load complete so that the next page can be requested.
        if (temp.size < 20) {
            getAdapter()?.loadMoreModule?.loadMoreEnd()
        } else {
            getAdapter()?.loadMoreModule?.loadMoreComplete()
        }
    }
}
