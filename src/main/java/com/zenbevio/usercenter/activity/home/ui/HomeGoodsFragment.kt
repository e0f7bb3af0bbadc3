/*
 * Shows goods in a two-column staggered grid on top of the shared load-more fragment base, with
 * HomeGoodsViewModel reading its setup from the fragment arguments. initView builds the list and
 * adapter. observeViewModel then links item taps to the goods detail screen and the retry button
 * to a refresh.
 */
package com.zenbevio.usercenter.activity.home.ui

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.home.adapter.HomeGoodsAdapter
import com.zenbevio.usercenter.activity.home.viewmodel.HomeGoodsViewModel
import app.navigation.Navigator
import kotlinx.android.synthetic.main.user_fragment_home_goods.*

class HomeGoodsFragment : BaseLoadMoreFragment<HomeGoodsViewModel>(){

    // Created in initView; getAdapter and observeViewModel both read it, so they must run only
    // after initView.
    private lateinit var adapter: HomeGoodsAdapter

    override fun getAdapter(): BaseQuickAdapter<*, *> =adapter

    override val viewModel: HomeGoodsViewModel? by lazy {
        createViewModel(this, modelClass = HomeGoodsViewModel::class.java)
    }

    override fun getLayoutId() =R.layout.user_fragment_home_goods

    // Returning null leaves the list with no swipe-to-refresh, so a reload comes from the retry
    // listener.
    override fun getRefreshLayout(): SwipeRefreshLayout?=null

    override fun initView() {
        super.initView()
        viewModel?.parseArguments(arguments)
        swipe_target.layoutManager=StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = HomeGoodsAdapter(null)
        swipe_target.adapter=adapter
        // The loading tip starts hidden and load-more is switched off, so scrolling to the end
        // requests no further pages.
        load_tip.setLoading(LoadingTip.STATUS_HIDDEN)
        user_load_layout.isLoadMoreEnabled=false
    }

    override fun observeViewModel() {
       super.observeViewModel()
        // Opens the detail screen with the id of the tapped item, read from the adapter's current
        // data at that position.
        adapter.setOnItemClickListener { _, _, position ->
            Navigator.openGoodsDetail(activity,adapter.data[position].id)
        }
       load_tip.setOnRetryListener {
            viewModel?.refresh()
       }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
