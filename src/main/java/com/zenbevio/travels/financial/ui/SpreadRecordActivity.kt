/*
 * Lists spread records with paged loading through SpreadRecordVM and keeps a header view, topView,
 * in step with the row at the top of the list. The adapter's load-more module asks the view model
 * for the next page. The view model's eventData then tells the module whether that load completed,
 * ran out of data or failed. listData replaces the adapter contents and loadMoreData appends to
 * them.
 */
package com.zenbevio.travels.financial.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.financial.adapter.SpreadRecordAdapter
import com.zenbevio.travels.financial.vm.SpreadRecordVM

import kotlinx.android.synthetic.main.tra_activity_spread_reocrd.*

class SpreadRecordActivity : BaseActivity<SpreadRecordVM>() {
    private val adapter: SpreadRecordAdapter by lazy { SpreadRecordAdapter() }

    override val viewModel: SpreadRecordVM? by lazy {
        createViewModel(this, modelClass = SpreadRecordVM::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_spread_reocrd
    }

    override fun initListener() {
        super.initListener()
        detailed_recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Child 0 is the topmost attached row. When the list has no rows there is nothing
                // to update.
                val viewGroup = recyclerView.getChildAt(0) ?: return
                val tvDate = viewGroup.findViewById<TextView>(R.id.tv_date)
                val tvTime = viewGroup.findViewById<TextView>(R.id.tv_time)
                // A row with tv_date sets the header to its date text and makes the header
                // visible. Otherwise a row with only tv_time sets the header to the first seven
                // characters of its time text and leaves the header's visibility unchanged.
                if (tvDate != null) {
                    topView.visibility = View.VISIBLE
                    topView.text = tvDate.text
                } else if (tvTime != null) {
                    topView.text = tvTime.text.subSequence(0, 7).toString()
                }
            }
        });
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        detailed_recyclerview?.run {
            layoutManager = LinearLayoutManager(this@SpreadRecordActivity)
            adapter = this@SpreadRecordActivity.adapter
        }
        // The first page is requested with a loading indicator shown.
        viewModel?.loadPage(1, showLoading = true)
    }

    override fun listenerViewModel() {
        // Runs when the list is scrolled to its end.
        adapter.loadMoreModule.setOnLoadMoreListener {
            viewModel?.loadNextPage()
        }
        viewModel?.eventData?.observe(this, {
            when (it) {
                SpreadRecordVM.EVENT_PAGE_LOADED -> {
                    adapter.loadMoreModule.loadMoreComplete()
                }
                SpreadRecordVM.EVENT_NO_MORE_DATA -> {
                    adapter.loadMoreModule.loadMoreEnd()
                }
                SpreadRecordVM.EVENT_LOAD_FAILED -> {
                    adapter.loadMoreModule.loadMoreFail()
                }
            }
        })
        viewModel?.listData?.observe(this, {
            it?.let {
                // A new list replaces every row shown so far.
                adapter.setNewInstance(it.toMutableList())
            }
        })
        viewModel?.loadMoreData?.observe(this, {
            it?.let {
                adapter.addData(it)
            }
        })
    }
}
