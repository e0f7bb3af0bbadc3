/*
 * Shows a paged list of line items for one user and lets the user open details for any item.
 * initView, which needs the fragment's view to exist, sets up the RecyclerView with an empty-state
 * view and passes the fragment arguments to HomePageLineVM, which fetches page 1. Later fetches
 * come from load-more, which appends the next page, and from RefreshHomePageEvent for tab 0, which
 * reloads page 1. bindData watches the view model's result: a first page replaces the list and
 * posts the service count on EventBus, and any other page is appended.
 */
package com.zenbevio.travels.homepage.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.event.HomePageServiceSum
import com.zenbevio.commonlib.event.RefreshHomePageEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.activity.ConsumptionInfoGuideActivity
import com.zenbevio.travels.homepage.adapter.HomePageLineAdapter
import com.zenbevio.travels.homepage.vm.HomePageLineVM
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePageLineFragment : BaseFragment<HomePageLineVM>() {
    companion object {
        @JvmStatic
        fun newInstance(userId: String): HomePageLineFragment {
            val fragment = HomePageLineFragment()
            val bundle = Bundle()
            bundle.putString("id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * This is assigned in initView, and the observer in bindData uses it, so a result that arrives
     * before initView runs would throw UninitializedPropertyAccessException.
     */
    lateinit var emptyLayout: LoadingTip
    private val adapter by lazy { HomePageLineAdapter() }
    override fun initView() {
        super.initView()
        // Registering here lets onRefreshEvent receive RefreshHomePageEvent on the main thread.
        EventBus.getDefault().register(this)
        emptyLayout =
            layoutInflater.inflate(R.layout.layout_loading_empty, null) as LoadingTip
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = adapter
        adapter.setEmptyView(emptyLayout)

        // The first fetch happens only when arguments are non-null, which is always the case for
        // fragments built by newInstance.
        viewModel.loadArguments(arguments)

        // Pull-to-refresh is off, so new data comes only from load-more and from the refresh
        // event.
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh_smart).setEnableRefresh(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_gj_line
    }


    override fun observeViewModel() {
        super.observeViewModel()
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // This reads from the fragment's own typed adapter rather than the callback's
                // wildcard parameter, so the bean has HomePageLineAdapter's item type.
                val bean = this@HomePageLineFragment.adapter.getItem(position)
                val id = bean.route_service_agent_id
                val intent = Intent(context, ConsumptionInfoGuideActivity::class.java)
                // The id is sent as a String, so an id of 42 becomes "42".
                intent.putExtra("id", id.toString())
                startActivity(intent)

            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh_smart).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Any value other than 1 means "next page": if page is 3, the view model moves to
                // 4 and the result is appended.
                viewModel.loadPage(2)
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshHomePageEvent?) {
        if (event != null) {
            // Events for other tabs are ignored.
            if (event.currTab == 0) {
                viewModel.loadPage(1)
            }
        }
    }

    override val viewModel: HomePageLineVM by lazy {
        createViewModel(this, modelClass = HomePageLineVM::class.java)
    }

    override fun bindData() {

        viewModel.resultLiveData.observe(this, Observer {
            // This runs on every result, first pages included, so a pending load-more always
            // stops; the safe call covers a result that arrives after the view is gone, because
            // the observer is tied to the fragment rather than to its view.
            view?.findViewById<SmartRefreshLayout>(R.id.view_refresh_smart)?.finishLoadMore()
            // loadType 1 is a fresh first page; anything else is appended
            if (it.loadType == 1) {
                EventBus.getDefault().post(HomePageServiceSum(it.service_people_amount))
                // An empty first page clears the adapter's list, shows the empty tip and returns.
                if (it.list.isEmpty()) {
                    adapter.setNewInstance(it.list.toMutableList())
                    emptyLayout.setLoading(LoadingTip.STATUS_EMPTY)
                    return@Observer
                }
                adapter.setNewInstance(it.list.toMutableList())
            } else {
                adapter.addData(it.list)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
