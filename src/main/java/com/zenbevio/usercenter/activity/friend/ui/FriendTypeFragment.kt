/*
 * Shows a paged friend list for one friend type, read from the "type" argument that newInstance
 * stores and that both FriendTypeViewModel.initType and the MyFriendAdapter constructor consume.
 * Load-more, retry and item child taps are forwarded to the view model. Its profitLiveData and
 * isShowLoadingView results are observed in bindData and pushed back into the adapter and layout.
 * A friend's profit is fetched on the first tap of its count and applied through applyProfit; once
 * an item holds a profitBean, taps expand it instead.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.friend.adapter.MyFriendAdapter
import com.zenbevio.usercenter.activity.friend.viewmodel.FriendTypeViewModel
import app.dialog.CallPhoneDialog
import app.routes.AppConstants
import kotlinx.android.synthetic.main.user_fragment_type_friend.*

/**
 *  我的好友列表
 */
class FriendTypeFragment : BaseLoadMoreFragment<FriendTypeViewModel>() {

    // Assigned only in initView, so initView must run before observeViewModel, bindData or
    // getAdapter touch it, or a lateinit access error is thrown.
    private  lateinit var friendAdapter: MyFriendAdapter
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return friendAdapter
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return view_refresh
    }

    companion object {
        /**
         * The type is stored under the key "type", the same key initView reads back; a fragment
         * built without this method gets 0 there.
         */
        fun newInstance(type: Int): FriendTypeFragment {
            val fragment = FriendTypeFragment()
            val bundle = Bundle().apply {
                putInt("type", type)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    // The view model is created once, on the first getViewModel call, and the same instance is
    // returned afterwards.
    private val viewModelLazy = lazy {
        createViewModel(this, clazz = FriendTypeViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        getViewModel()?.initType(arguments)
        // Only type 1 passes true to the adapter; missing arguments fall back to 0 and pass false.
        friendAdapter = MyFriendAdapter((arguments?.getInt("type") ?: 0) == 1)

        user_recycler_friend.run {
            layoutManager = LinearLayoutManager(context)
            adapter = friendAdapter
        }

        // The empty-state hint and icon are set on load_tip up front, before any data arrives.
        load_tip.showEmpty(getString(R.string.user_friend_empty_hint), R.drawable.icon_load_empty)
    }
    
    override fun getLayoutId(): Int {
       return R.layout.user_fragment_type_friend
    }

    override fun observeViewModel() {
        super.observeViewModel()
        //加载更多
        friendAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                getViewModel()?.loadMore()
            }
        })

        load_tip.setOnRetryListener {
            // A retry from the load tip goes to refresh3 rather than loadMore.
            getViewModel()?.refresh3()
        }

        friendAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.user_tv_related_count -> {
                        // No profit yet: request it by identity_id and keep the row collapsed
                        // until the result comes back through profitLiveData.
                        if (friendAdapter.getItem(position).profitBean == null) {
                            getViewModel()?.loadProfit(position, friendAdapter.getItem(position).identity_id)
                            //查询前先不展开Item
                            friendAdapter.setExpandedPosition(position, false)
                        } else {
                            friendAdapter.expandItem(position)
                        }
                    }

                    R.id.user_tv_call_phone ->{
                        // Rows with a null or empty phone ignore the tap.
                        if(!TextUtils.isEmpty(friendAdapter.getItem(position).phone)) {
                            // context!! throws if the fragment is detached when the tap arrives.
                            CallPhoneDialog(context!!,friendAdapter.getItem(position).phone).show()
                        }
                    }

                    R.id.tv_bing_status -> {
                        // Only rows with is_near_time == 1 react; they open the unbinding rules
                        // page in WebActivity, passing the URL as "web_url".
                        if (friendAdapter.data[position].is_near_time == 1) {
                            val intent = Intent()
                            intent.putExtra("web_url", AppConstants.unbundlingRulesUrl)
                            // A freshly built Intent has no component, so WebActivity is set as
                            // its target here.
                            if (intent.component == null) {
                                intent.setClass(context!!, WebActivity::class.java)
                            }
                            startActivity(intent)
                        }
                    }
                }
            }
        })
    }


    override fun bindData() {
        super.bindData()
        getViewModel()?.let {
            it.profitLiveData.observe(this, Observer {
                // Null emissions are skipped, so the adapter only ever receives a real profit
                // value.
                it?.run {
                    friendAdapter.applyProfit(this)
                }
            })
            it.isShowLoadingView.observe(this, androidx.lifecycle.Observer {
                // States 0, 1 and 2 show the load container and state 3 hides it; any other value
                // leaves both views unchanged.
                when (it) {
                    0 -> {
                        fl_load_container.visibility = View.VISIBLE
                        iv_invite.visibility = View.GONE
                    }
                    1 -> {
                        fl_load_container.visibility = View.VISIBLE
                        iv_invite.visibility = View.GONE
                    }
                    2 -> {
                        fl_load_container.visibility = View.VISIBLE
                        iv_invite.visibility = View.GONE
                    }
                    3 -> {
                        fl_load_container.visibility = View.GONE
                        iv_invite.visibility = View.GONE
                    }

                }

            })
        }
        // The invite button uses the debounced listener, which opens the invite page in
        // WebActivity.
        iv_invite.setOnClickListener(WebLinkClickListener(iv_invite, this))
    }

    override fun getViewModel(): FriendTypeViewModel? {
        return viewModelLazy.value
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
