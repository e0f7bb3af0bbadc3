/*
 * Shows travel dynamics in a two-column staggered grid, pages through them via TravelViewModel,
 * and lets a logged-in user like or unlike each item. The page counter and isRefresh flag are set
 * before every refreshOrLoad call (first load, pull-to-refresh, load-more or a
 * RefreshVideoListEvent), and the friendDestinationPageLiveData observer reads isRefresh to
 * replace or append adapter data. Like results return through pairLiveData with the row position
 * and an action code, so a row changes only after the view model reports. EventBus registration in
 * initView is paired with unregistration in onDestroyView.
 */
package com.zenbevio.travels.activity.consumer.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.navigation.Navigator
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshVideoListEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.consumer.adapter.LyqAdapter
import com.zenbevio.travels.activity.consumer.viewmodel.TravelViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/tra/circle")
class TravelCircleFragment : BaseFragment<TravelViewModel>() {

     private var type = 0
     private var page_type = 0
     /**
      * Starts at 1; refreshes reset it to 1 and load-more increments it before requesting.
      */
     private var page = 1
     /**
      * Read later by the list observer to choose between replacing and appending rows.
      */
     private var isRefresh = true
     /**
      * True only when the page_type argument is 1; passed to every refreshOrLoad call.
      */
     private var pageTypeOne = true
     private lateinit var myAdapter: LyqAdapter

    override val viewModel: TravelViewModel? by lazy {
        createViewModel(this, clazz = TravelViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 for a missing key, matching the field default.
            type = it.getInt("type")
            page_type = it.getInt("page_type", 0)
            pageTypeOne = page_type == 1
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_travel_circle
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        var recy_travel = requireView().findViewById<RecyclerView>(R.id.rv_tra_circle)
        recy_travel.layoutManager = layoutManager
        myAdapter = LyqAdapter()
        recy_travel.adapter = myAdapter
        // Opens the play list for the tapped item's dynamic_id, forwarding this fragment's type
        // and page_type.
        myAdapter.setOnItemClickListener { _, _, position ->
            Navigator.openVideoPlayList(activity,
                    myAdapter.data[position].dynamic_id,
                    type,
                    page_type)
        }
        // First request uses page 1 with isRefresh still true, so its result replaces the adapter
        // contents.
        viewModel?.refreshOrLoad(type, page, pageTypeOne)

        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setEnableAutoLoadMore(true)
        // In this mode pull-to-refresh is disabled and no refresh listener is attached, so only
        // load-more and the event can fetch.
        if (pageTypeOne) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setEnableRefresh(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setEnableRefresh(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setOnRefreshListener { refreshLayout: RefreshLayout ->
                page = 1
                isRefresh = true
                viewModel?.refreshOrLoad(type, page, pageTypeOne)
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // After the first page this asks for page 2, and isRefresh false makes the result
                // append.
                page += 1
                isRefresh = false
                viewModel?.refreshOrLoad(type, page, pageTypeOne)
            }
        })

        //列表点赞
        myAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if (!Common.getInstance().checkIsLogin()) {
                // Guests are sent to login and no like request is made.
                Navigator.openLoginThrottled(context)
                return@setOnItemChildClickListener
            }
            // The second value of the pair tells the pairLiveData observer which way to adjust the
            // count: 0 for a like, 1 for an unlike.
            if (myAdapter.data[position].is_me_like == 0) {
                //说明未点赞
                viewModel?.likeDynamic(myAdapter.data[position].dynamic_id, 2, Pair(position, 0))
            } else {
                viewModel?.unlikeDynamic(myAdapter.data[position].dynamic_id, 2, Pair(position, 1))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshVideoListEvent) {
        page = 1
        isRefresh = true
        // Clears an earlier no-more-data state so load-more works again after the reload.
        requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).setNoMoreData(false)
        viewModel?.refreshOrLoad(type, page, pageTypeOne)
    }

    override fun bindData() {
        viewModel?.friendDestinationPageLiveData?.observe(this, Observer {
            // Both finish calls run on every emission, since the observer cannot tell which kind
            // of request produced it.
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).finishRefresh()
            // A null page ends loading with no-more-data and leaves the current rows unchanged.
            if (it == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sl_refresh).finishLoadMoreWithNoMoreData()
            } else {
                if (isRefresh) {
                    myAdapter.setNewInstance(it.list?.toMutableList())
                } else {
                    myAdapter.addData(it.list!!)
                }
            }
        })

        viewModel?.pairLiveData?.observe(this, Observer {
            // The position captured at click time picks the row, and the bean is changed in place.
            var bean = myAdapter.data[it.first]
            if (it.second == 0) {
                // For example, a count of 5 becomes 6 and the item is marked liked.
                bean.like_amount += 1
                bean.is_me_like = 1
            } else {
                bean.like_amount -= 1
                bean.is_me_like = 0
            }
            myAdapter.notifyItemChanged(it.first)
        })
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int, indicatorType: Int): TravelCircleFragment {
            val fragment = TravelCircleFragment()
            fragment.arguments = Bundle().apply {
                putInt("type", type)
                putInt("page_type", indicatorType)
            }
            return fragment
        }
    }
}
