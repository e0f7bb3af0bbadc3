/*
 * Lists friends that match a search keyword, with paging, pull-to-refresh and a load-state
 * overlay. search sends the keyword to SearchFriendViewModel. The adapter's load-more listener and
 * the retry listener call loadMore and reload. bindData sends profit data into the adapter and
 * turns the integer isShowLoadingView state into overlay visibility. searchFriendAdapter is
 * created in initView, and observeViewModel, bindData and getAdapter all read it, so they only
 * work after initView has run.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.friend.adapter.MyFriendAdapter
import com.zenbevio.usercenter.activity.friend.viewmodel.SearchFriendViewModel
import kotlinx.android.synthetic.main.user_fragment_type_friend.*

/**
 * 搜索好友
 */
class SearchFriendFragment : BaseLoadMoreFragment<SearchFriendViewModel>() {
    // Reading this before initView throws UninitializedPropertyAccessException.
    private lateinit var searchFriendAdapter: MyFriendAdapter

    override val viewModel: SearchFriendViewModel? by lazy {
        createViewModel(this, modelClass = SearchFriendViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        searchFriendAdapter = MyFriendAdapter(false)
        user_recycler_friend.run {
            layoutManager = LinearLayoutManager(context)
            adapter = searchFriendAdapter
        }
        (user_recycler_friend.itemAnimator as SimpleItemAnimator).apply {
            supportsChangeAnimations = false
        }
        // The empty-state text and image are set before any result arrives.
        load_tip.showEmpty("抱歉没有搜索出来",R.drawable.icon_load_search_empty)
    }

    override fun getLayoutId(): Int = R.layout.user_fragment_type_friend

    override fun observeViewModel() {
        super.observeViewModel()
        searchFriendAdapter.loadMoreModule.setOnLoadMoreListener {
            // Each load-more request asks the view model for the next page.
            viewModel?.loadMore()
        }
        load_tip.setOnRetryListener {
            viewModel?.reload()
        }
    }

    override fun bindData() {
        super.bindData()
        viewModel?.profitLiveData?.run {
            observe(this@SearchFriendFragment, Observer {
                // Null profit values are skipped, so the adapter keeps its earlier profit.
                it?.let { profitBean ->
                    searchFriendAdapter.applyProfit(profitBean)
                }
            })
        }
        viewModel?.isShowLoadingView?.run {
            observe(this@SearchFriendFragment, Observer {
                // States 0 to 2 show the overlay container, and 3 hides it. iv_invite is hidden in
                // every case, and any other value leaves both views as they are.
                when(it){
                    0->{
                        fl_load_container.visibility = View.VISIBLE
                        iv_invite.visibility = View.GONE
                    }
                    1->{
                        fl_load_container.visibility = View.VISIBLE
                        iv_invite.visibility = View.GONE
                    }
                    2->{
                        fl_load_container.visibility = View.VISIBLE
                        iv_invite.visibility = View.GONE
                    }
                    3->{
                        fl_load_container.visibility = View.GONE
                        iv_invite.visibility = View.GONE
                    }
                }
            })
        }
    }

    // SearchFriendActivity calls this both for new searches and when the user switches tabs.
    fun search(searchWord: String) {
        viewModel?.setKeyword(searchWord)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> = searchFriendAdapter

    // The view returned here is used as the pull-to-refresh control for this list.
    override fun getRefreshLayout(): SwipeRefreshLayout? = view_refresh

    companion object {
        fun newInstance(): SearchFriendFragment {
            return SearchFriendFragment()
        }
    }
}
