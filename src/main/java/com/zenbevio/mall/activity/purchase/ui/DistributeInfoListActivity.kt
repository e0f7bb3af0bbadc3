/*
 * Shows a paged, pull-to-refresh list of distribution records, with two totals read from the
 * launching intent. initView wires the list and the refresh layout, then requests page 1. The
 * refresh and load-more callbacks set pageNum and refreshing before asking the view model for a
 * page. The collectList observer then reads refreshing to decide whether the result replaces the
 * adapter's data or is appended to it.
 */
package com.zenbevio.mall.activity.purchase.ui

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.purchase.adapter.DistributeListAdapter
import com.zenbevio.mall.activity.purchase.viewmodel.PurchaseViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.util.ScreenUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * @description 派发信息列表
 */
class DistributeInfoListActivity : BaseActivity<PurchaseViewModel>() {
    /**
     * The page last requested. It is reset to 1 on refresh and incremented before each load-more
     * request.
     */
    private var pageNum = 1
    /**
     * True when the next result should replace the list. It starts true so the first page
     * requested in initView replaces the list rather than appending to it.
     */
    private var refreshing = true
    private val adapter: DistributeListAdapter by lazy { DistributeListAdapter() }

    override val viewModel: PurchaseViewModel? by lazy {
        createViewModel(this, modelClass = PurchaseViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.mall_activity_distribute_info_list

    override fun initView() {
        super.initView()
        intent?.let {
            viewModel?.receiveIntent(intent)
            // Both counts show 0 when their extras are missing from the intent.
            findViewById<TextView>(R.id.tv_amount).text = "总共件数：" + it.getIntExtra("data", 0)
            findViewById<TextView>(R.id.tv_distribute).text =
                "已派发数：" + it.getIntExtra("sub_data", 0)
        }
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@DistributeInfoListActivity)
            adapter = this@DistributeInfoListActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.rv_refresh).apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    refreshing = false
                    pageNum += 1
                    viewModel?.loadCollectList(pageNum)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refreshing = true
                    pageNum = 1
                    viewModel?.loadCollectList(pageNum)
                }
            })
        }
        viewModel?.loadCollectList(pageNum)
    }

    override fun listenerViewModel() {
        viewModel?.let {
            // One observer serves the first load, refresh and load-more, so the refreshing flag at
            // the time of emission selects the branch.
            it.collectListLiveData?.observe(this) {
                // 结束刷新和加载更多
                findViewById<SmartRefreshLayout>(R.id.rv_refresh).apply {
                    // Both indicators are stopped on every emission, even a null one, because the
                    // layout may be in either state.
                    finishRefresh()
                    finishLoadMore()
                }
                it?.let {
                    if (refreshing) {
                        adapter.setNewInstance(it.list?.toMutableList())
                    } else {
                        // During load-more, a null or empty page marks the end of the data and
                        // stops further load-more. During refresh, the list is passed to
                        // setNewInstance as it is, even when empty.
                        if (it.list != null && it.list?.size!! > 0) adapter.addData(it.list!!)
                        // 没有更多数据
                        else findViewById<SmartRefreshLayout>(R.id.rv_refresh).finishLoadMoreWithNoMoreData()
                    }

                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // setPadding sets absolute values, so each focus gain keeps the top inset at one
            // status-bar height instead of adding to it.
            findViewById<RelativeLayout>(R.id.rl_top).setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0)
        }
    }
}
