/*
 * Shows one category's goods in a paged list and opens the detail screen for a tapped item. The
 * id, type and tag flag come from the bundle built by newInstance. initView requests page 1, and
 * each load-more request asks for the next page. bindData's observer replaces the list on page 1
 * and appends on later pages. A RefreshSelectedEvent restarts paging.
 */
package com.zenbevio.mall.activity.selected.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.event.RefreshSelectedEvent
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.activity.selected.adapter.SelectedHomeAdapter
import com.zenbevio.mall.activity.selected.viewmodel.SelectedViewModel
import kotlinx.android.synthetic.main.mall_fragment_selected_goods.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectedGoodsFragment : BaseFragment<SelectedViewModel>() {

    /**
     * Set only when an argument bundle exists; a missing key falls back to "0".
     */
    private lateinit var cateId: String
    private lateinit var gType: String
    private var status = false
    /**
     * The observer reads this to choose between replacing and appending, so it must be set before
     * each load.
     */
    private var page = 1

    private val adapter by lazy {
        SelectedHomeAdapter()
    }

    override val viewModel: SelectedViewModel? by lazy {
        createViewModel(this, modelClass = SelectedViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.mall_fragment_selected_goods
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            cateId = it.getString("id") ?: "0"
            gType = it.getString("type") ?: "0"
            status = it.getBoolean("status")
        }
    }

    override fun initView() {
        super.initView()

        // Registering lets refreshData receive RefreshSelectedEvent on the main thread.
        EventBus.getDefault().register(this)

        rv_goods.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@SelectedGoodsFragment.adapter
        }

        adapter.showTags = status

        viewModel?.loadGoods(gType, cateId, page)

        adapter.setOnItemClickListener { _, _, position ->
            val detailIntent = Intent()
            detailIntent.putExtra("id", adapter.data[position].good_id)
            if (detailIntent.component == null) {
                detailIntent.setClass(context!!, GoodsDetailActivity::class.java)
            }
            startActivity(detailIntent)
        }

        view_refresh_smart.setEnableLoadMore(true)
        view_refresh_smart.setEnableRefresh(false)
        // Pull-to-refresh is off, so only scrolling past the end loads more.
        view_refresh_smart.setOnLoadMoreListener {
            page++
            viewModel?.loadGoods(gType, cateId, page)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: RefreshSelectedEvent){
        page = 1
        // Clearing the no-more flag turns loading back on after an earlier short page ended it.
        view_refresh_smart.setNoMoreData(false)
        viewModel?.loadGoods(gType, cateId, page)
    }

    override fun bindData() {
        viewModel?.goodsPage?.observe(this, Observer {
            view_refresh_smart.finishLoadMore()

            // Page 1 is never checked against the page size, so only a later page can end loading.
            if (page == 1) {
                adapter.setNewInstance(it.list?.toMutableList())
            } else {
                if (it.list != null && it.list?.size!! > 0) {
                    adapter.addData(it.list!!)
                }
                // fewer than a full page means there is nothing more to load
                if ((it.list?.size ?: 0) < 10) {
                    // A page of 7 is appended and loading stops; a page of exactly 10 keeps it on;
                    // an empty page adds nothing and also stops it.
                    view_refresh_smart.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(id: String, type: String, status: Boolean): SelectedGoodsFragment =
            SelectedGoodsFragment().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                    putString("type", type)
                    putBoolean("status", status)
                }
            }
    }
}
