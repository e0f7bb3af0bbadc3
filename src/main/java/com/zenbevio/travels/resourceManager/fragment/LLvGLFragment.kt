/*
 * One status tab of the route list: pages through routes with pull-to-refresh and load-more, and
 * offers off-shelf, on-shelf and delete actions depending on the tab. items is the adapter's own
 * data list, so the observer changes it and then notifies. Every reload, from refresh, a finished
 * delete or shelf change, or a RefreshUserInfoEvent, goes through load(1).
 */
package com.zenbevio.travels.resourceManager.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.LLVGLFChildBean
import com.zenbevio.travels.resourceManager.activity.LLvGLDetailActivity
import com.zenbevio.travels.resourceManager.viewmodel.LLvGlfBaseViewModel
import com.zenbevio.travels.view.RoundImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 线路管理的一个状态页（inOperation 运营中 / notOperation 待上架 / review 审核中 / failure 已失效）：
 * 分页列出资源方的线路，运营中可下架，待上架可上架或删除，已失效可删除；点击进入线路详情。
 */
class LLvGLFragment : BaseFragment<LLvGlfBaseViewModel>() {

    companion object {
        private const val STATUS = "status"

        /**
         * The status travels in the arguments, which Android restores when the fragment is
         * re-created.
         */
        fun newInstance(status: String): LLvGLFragment = LLvGLFragment().apply {
            arguments = Bundle().apply { putString(STATUS, status) }
        }

        fun factory(status: String): LLvGLFragment = newInstance(status)
    }

    override val viewModel: LLvGlfBaseViewModel? by lazy { createViewModel(this, modelClass = LLvGlfBaseViewModel::class.java) }

    /**
     * Without arguments the tab falls back to "inOperation".
     */
    private val status: String get() = arguments?.getString(STATUS) ?: "inOperation"
    /**
     * page is the page last requested; totalPage is the count from the latest response.
     */
    private var page = 1
    private var totalPage = 1
    private val items = mutableListOf<LLVGLFChildBean>()
    private lateinit var adapter: RouteAdapter
    private lateinit var refresh: SmartRefreshLayout

    override fun getLayoutId(): Int = R.layout.tra_fragment_llvgl

    override fun initView() {
        super.initView()
        // Registers for RefreshUserInfoEvent, delivered to onRefresh on the main thread.
        EventBus.getDefault().register(this)
        refresh = rootView.findViewById(R.id.srRefresh)
        val list = rootView.findViewById<RecyclerView>(R.id.rvRoute)
        adapter = RouteAdapter(items)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setEmptyView(R.layout.tra_empty_view)
        // The position indexes items directly because it is the adapter's data.
        adapter.setOnItemClickListener { _, _, position -> openDetail(items[position]) }
        adapter.addChildClickViewIds(R.id.tvOffShelf, R.id.tvOnShelf, R.id.tvDelete)
        adapter.setOnItemChildClickListener { _, view, position ->
            val id = items[position].route_service_id
            when (view.id) {
                R.id.tvOffShelf -> viewModel?.takeOffShelf(id)
                R.id.tvOnShelf -> viewModel?.putOnShelf(id)
                R.id.tvDelete -> viewModel?.deleteResource(id)
            }
        }
        refresh.setOnRefreshListener { load(1) }
        refresh.setOnLoadMoreListener {
            // More loads only while page is below totalPage: with totalPage 3, page 2 loads page
            // 3, and at page 3 loading ends with no more data.
            if (page < totalPage) load(page + 1) else refresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun bindData() {
        viewModel?.resourceData?.observe(this, Observer {
            // Both indicators stop first so a null result does not leave either spinning.
            refresh.finishRefresh()
            refresh.finishLoadMore()
            if (it == null) return@Observer
            totalPage = it.total_page
            // Page 1 replaces the list; later pages append.
            if (page == 1) items.clear()
            items.addAll(it.list)
            adapter.notifyDataSetChanged()
        })
        // A finished delete or shelf change reloads from page 1.
        viewModel?.deleteData?.observe(this, Observer { load(1) })
        viewModel?.onShelfData?.observe(this, Observer { load(1) })
        load(1)
    }

    /**
     * The page is recorded before the request so the observer knows whether to clear; page size is
     * fixed at 10.
     */
    private fun load(page: Int) {
        this.page = page
        viewModel?.loadResourceList(status, page.toString(), "10")
    }

    private fun openDetail(item: LLVGLFChildBean) {
        val intent = Intent(activity, LLvGLDetailActivity::class.java)
        // The detail screen gets the route id and this tab's status.
        intent.putExtra(LLvGLDetailActivity::class.java.simpleName, item.route_service_id)
        intent.putExtra(LLvGLFragment::class.java.simpleName, status)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshUserInfoEvent) {
        load(1)
    }

    private inner class RouteAdapter(data: MutableList<LLVGLFChildBean>) :
        BaseQuickAdapter<LLVGLFChildBean, BaseViewHolder>(R.layout.tra_item_llvgl, data) {
        override fun convert(holder: BaseViewHolder, item: LLVGLFChildBean) {
            Glide.with(context).load(item.img.file_url).into(holder.getView<RoundImageView>(R.id.rivImg))
            holder.setText(R.id.tvTitle, item.route_title)
                .setText(R.id.tvAddress, item.destination + " · " + item.category)
                .setText(R.id.tvPrice, "¥" + item.agency_price)
                .setText(R.id.tvDays, item.days + "天")
                .setText(R.id.tvStatus, item.status_text)
                .setText(R.id.tvAgents, "代理 " + item.agents_amount + " · 待审核 " + item.review_amount)
                .setText(R.id.tvError, item.error_msg)
                .setGone(R.id.tvError, item.error_msg.isNullOrEmpty())
                .setGone(R.id.tvOffShelf, status != "inOperation")
                .setGone(R.id.tvOnShelf, status != "notOperation")
                .setGone(R.id.tvDelete, status != "notOperation" && status != "failure")
        }
    }
}
