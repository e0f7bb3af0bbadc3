/*
 * Shows a two-page merchant pager under a sliding tab strip whose titles carry store counts.
 * initView registers with the default EventBus, builds the pager from MerchantsPageFactory, asks
 * FriendsViewModel for the counts and sets plain tab titles. bindData then observes friendNum and
 * rewrites both titles with the counts. A RefreshMerchantsHomeEvent asks for the counts again.
 */
package com.zenbevio.usercenter.activity.friend.ui

import androidx.lifecycle.Observer
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.event.RefreshMerchantsHomeEvent
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.friend.viewmodel.FriendsViewModel
import kotlinx.android.synthetic.main.user_fragment_merchants.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MerchantsFragment : BaseFragment<FriendsViewModel>() {
    override val viewModel: FriendsViewModel? by lazy {
        createViewModel(this, modelClass = FriendsViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        // Registration is what lets refreshData below receive posted RefreshMerchantsHomeEvent
        // instances.
        EventBus.getDefault().register(this)
        // The page count 2 must match the two titles given to setViewPager and the two cases of
        // MerchantsPageFactory.
        user_vp_search.adapter = CommonFragmentAdapter(
            childFragmentManager,
            2,
            MerchantsPageFactory
        )
        viewModel?.loadFriendNum()
        // Title order follows page order, and bindData replaces these titles by the same indexes 0
        // and 1.
        user_merchant_sliding_tab.setViewPager(user_vp_search, arrayOf(getString(R.string.user_no_shop), getString(R.string.user_shop_opened)))
    }

    override fun getLayoutId(): Int = R.layout.user_fragment_merchants

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(eventRefreshMerchantsHome: RefreshMerchantsHomeEvent?) {
        // A null event is ignored, so no reload happens.
        if (eventRefreshMerchantsHome != null) {
            viewModel?.loadFriendNum()
        }
    }

    override fun bindData() {
        viewModel?.friendNum?.observe(this, Observer {
            // With unopen_store_nums 3, the first tab reads the user_no_shop text followed by
            // "(3)".
            user_merchant_sliding_tab.getTitleView(0).text = getString(R.string.user_no_shop) + "(" + it.unopen_store_nums + ")"
            user_merchant_sliding_tab.getTitleView(1).text = getString(R.string.user_shop_opened) + "(" + it.open_store_nums + ")"
        })
    }

    companion object {
        fun newInstance(): MerchantsFragment {
            return MerchantsFragment()
        }
    }
}
