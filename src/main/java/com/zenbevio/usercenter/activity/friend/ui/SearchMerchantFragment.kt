/*
 * Shows merchant search results in a paged list that the base load-more fragment drives through
 * the refresh layout and adapter returned here. search forwards a keyword to
 * SearchMerchantViewModel. initView builds searchAdapter and the empty-state tip, observeViewModel
 * links paging, retry and row taps to the view model and navigation, and bindData maps the view
 * model's integer loading state onto two views. searchAdapter is lateinit, so initView has to run
 * before getAdapter, observeViewModel or bindData read it.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.navigation.Navigator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.friend.adapter.MerchantSearchAdapter
import com.zenbevio.usercenter.activity.friend.viewmodel.SearchMerchantViewModel
import com.zenbevio.usercenter.bean.FriendProfitBean

class SearchMerchantFragment : BaseLoadMoreFragment<SearchMerchantViewModel>() {

    lateinit var searchAdapter: MerchantSearchAdapter

    /**
     * Created once, on first access, and cached by lazy; callers use ?. because the declared type
     * is nullable.
     */
    override val viewModel: SearchMerchantViewModel? by lazy {
        createViewModel(this, modelClass = SearchMerchantViewModel::class.java)
    }

    /**
     * Looked up on each call, so it is null before the view exists or after it is destroyed.
     */
    override fun getRefreshLayout(): SwipeRefreshLayout? =
        view?.findViewById(R.id.view_refresh)

    override fun getAdapter(): BaseQuickAdapter<*, *> = searchAdapter
    companion object {
        fun create(): SearchMerchantFragment {
            return SearchMerchantFragment()
        }
    }

    /**
     * Only forwards the keyword; nothing in this fragment clears the list or shows loading itself.
     */
    fun search(key: String){
        viewModel?.setKeyword(key)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_type_friend
    }

    override fun initView() {
        super.initView()
        searchAdapter = MerchantSearchAdapter()
        requireView().findViewById<RecyclerView>(R.id.user_recycler_friend).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = searchAdapter
        }
        (requireView().findViewById<RecyclerView>(R.id.user_recycler_friend).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Registers the text and icon the load tip shows when there are no results.
        requireView().findViewById<LoadingTip>(R.id.load_tip).showEmpty("抱歉没有搜索出来",R.drawable.icon_load_search_empty)

    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Fired by the adapter's load-more module when the list reaches its end.
        searchAdapter.loadMoreModule.setOnLoadMoreListener {
            viewModel?.loadMore()
        }
        requireView().findViewById<LoadingTip>(R.id.load_tip).setOnRetryListener {
            viewModel?.reload()
        }
        // position indexes searchAdapter.data at tap time; after opening the store detail the host
        // activity is finished, so Back does not return to the search screen.
        searchAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            Navigator.openStoreDetail(
                activity,
                searchAdapter.data[position].store_id
            )
            activity?.finish()
        }
    }

    override fun bindData() {
        super.bindData()
        viewModel?.profitLiveData?.observe(this, Observer<FriendProfitBean> {
        })
        // States 0, 1 and 2 all show the loading container and hide the invite image, 3 hides
        // both, and any other value leaves both views as they were. For example, 2 then 5 keeps
        // the container visible.
        viewModel?.isShowLoadingView?.observe(this, Observer<Int> {
            when(it){
                0 -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_load_container).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_invite).visibility = View.GONE
                }
                1 -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_load_container).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_invite).visibility = View.GONE
                }
                2 -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_load_container).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_invite).visibility = View.GONE
                }
                3 -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_load_container).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_invite).visibility = View.GONE
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
