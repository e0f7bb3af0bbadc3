/*
 * Shows route search results as a paged RecyclerView list driven by the refresh layout
 * trasrRrfesh. The refresh and load-more listeners set loadDirection and page, then request a page
 * for the host activity's keyword. The route observer closes the running refresh or load-more and
 * turns further paging on or off. It then advances page and replaces or appends routeItems before
 * redrawing the adapter.
 */
package com.zenbevio.travels.tourDesManager.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.RouteBeanItem
import com.zenbevio.travels.consumptionManager.activity.ConsumptionInfoActivity
import com.zenbevio.travels.tourDesManager.activity.TourSearchResultActivity
import com.zenbevio.travels.tourDesManager.adapter.RouteAdapter
import com.zenbevio.travels.tourDesManager.viewmodel.TourSeaFragmentViewModel
import kotlinx.android.synthetic.main.tra_fragment_tour_gj.*

class TourSearchLxFragment : BaseFragment<TourSeaFragmentViewModel>() {
    private lateinit var gjRecyclerAdapter: RouteAdapter
    // Set by a listener before each request and read by the route observer: 1 replaces the list,
    // -1 appends to it, and the initial 0 leaves it unchanged.
    private var loadDirection = 0 //-1 上拉加载更多  1  下拉刷新
    private var routeItems = ArrayList<RouteBeanItem>()
    // Page to request next: reset to 1 on refresh and incremented after every non-null response.
    private var page = 1
    private var pageSize = 10

    companion object {
        fun newInstance(): Fragment {
            return TourSearchLxFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_tour_gj
    }

    fun startRefresh() {
        trasrRrfesh.autoRefresh()
    }


    override fun bindData() {
        viewModel?.route?.observe(this@TourSearchLxFragment, Observer {
            // page is tested before the increment below, so a refresh response (page 1) closes the
            // refresh header and any later page closes the load-more footer.
            if (page == 1) {
                trasrRrfesh.finishRefresh()
            } else {
                trasrRrfesh.finishLoadMore()
            }
            if (it == null) {
                trasrRrfesh.setEnableRefresh(true)
                trasrRrfesh.setEnableLoadMore(false)
                return@Observer
            }
            // Fewer than 10 items marks the last page: 7 items turns load-more off, while 10 keeps
            // it on.
            if (it!!.list.size >= 10) {
                trasrRrfesh.setEnableRefresh(true)
                trasrRrfesh.setEnableLoadMore(true)
            } else {
                trasrRrfesh.setEnableRefresh(true)
                trasrRrfesh.setEnableLoadMore(false)
            }

            // After a refresh this moves page from 1 to 2, so the next load-more asks for page 2.
            page++
            if (loadDirection == 1) {
                //加载新数据
                routeItems.clear()
                routeItems.addAll(it!!.list)

            } else if (loadDirection == -1) {
                routeItems.addAll(it!!.list)
            }

            gjRecyclerAdapter.notifyDataSetChanged()
        })
    }

    override val viewModel: TourSeaFragmentViewModel? by lazy {
        createViewModel(
            this,
            clazz = TourSeaFragmentViewModel::class.java
        )
    }

    override fun initView() {
        super.initView()
        tra_gj_recycler_view.layoutManager = LinearLayoutManager(context)
        // routeItems is handed to the adapter here and afterwards only changed in place, never
        // reassigned.
        gjRecyclerAdapter = RouteAdapter(routeItems)
        tra_gj_recycler_view.adapter = gjRecyclerAdapter

        gjRecyclerAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(
                    context,
                    ConsumptionInfoActivity::class.java
                ).putExtra("id", routeItems!![position].route_service_id)
            )
        }

        trasrRrfesh.autoRefresh()
        trasrRrfesh.setEnableRefresh(true)
        trasrRrfesh.setEnableLoadMore(true)

//下拉刷新
        trasrRrfesh.setOnRefreshListener {
            loadDirection = 1
            page = 1
            // The host activity must be a TourSearchResultActivity, or this cast throws.
            viewModel?.loadRoute(
                (context as TourSearchResultActivity).keyword,
                "route",
                page,
                pageSize
            )
        }
//上拉加载
        trasrRrfesh.setOnLoadMoreListener {
            // page is not reset here; it holds the value advanced by the last response.
            loadDirection = -1
            viewModel?.loadRoute(
                (context as TourSearchResultActivity).keyword,
                "route",
                page,
                pageSize
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
