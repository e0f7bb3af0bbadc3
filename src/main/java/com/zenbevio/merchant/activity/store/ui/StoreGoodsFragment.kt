/*
 * Lists one store's goods in a two-column staggered grid with paging. newInstance stores id and
 * type in arguments, onCreate reads them, and initView then registers on EventBus, points the view
 * model at the store and fetches page 1 of 10. selectedGoodsLiveData and goodsData replace the
 * list, moreGoodsData appends to it, and loadMoreEventLiveData sets the adapter's load-more state.
 * A RefreshStoryEvent can switch the store and reload; the subscription ends in onDestroyView.
 */
package com.zenbevio.merchant.activity.store.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.navigation.Navigator
import com.zenbevio.commonlib.adapter.CommonGoodsAdapter
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.bean.CommonGoodsInfoBean
import com.zenbevio.commonlib.event.RefreshStoryEvent
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.store.viewmodel.LookGoodsViewModel
import kotlinx.android.synthetic.main.mer_fragment_store_goods.*
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StoreGoodsFragment : BaseFragment<LookGoodsViewModel>() {
    companion object {
        /**
         * Lets Java callers use StoreGoodsFragment.newInstance without the Companion reference.
         */
        @JvmStatic
        fun newInstance(id: Int, type: Int): StoreGoodsFragment {
            val fragment = StoreGoodsFragment()
            val bundle = Bundle()
            // These keys must match the ones read back in onCreate.
            bundle.putInt("id", id)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both stay 0 if the fragment was created without arguments.
     */
    private var storeId = 0
    private var goodsType = 0
    /**
     * Assigned in initView; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var lookAdapter: CommonGoodsAdapter
    var goodsList: ArrayList<CommonGoodsInfoBean> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.mer_fragment_store_goods
    }

    override fun initView() {
        super.initView()
        // Registration is paired with unregister in onDestroyView, so it follows the view
        // lifecycle.
        EventBus.getDefault().register(this)
        viewModel?.switchShopType(storeId, false)
        // First page is 1 with a page size of 10.
        viewModel?.fetchGoods(storeId, goodsType, 1, 10)
        viewModel?.selectedGoodsLiveData?.observe(this, Observer {
            goodsList = it.list as ArrayList<CommonGoodsInfoBean>
            lookAdapter.setList(goodsList)
        })
        // Two columns, scrolling vertically.
        recyclerview_look.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        lookAdapter = CommonGoodsAdapter(goodsList)
        recyclerview_look.adapter = lookAdapter
    }

    override fun observeViewModel() {
        super.observeViewModel()
        lookAdapter.loadMoreModule.setOnLoadMoreListener {
            // The outcome comes back through loadMoreEventLiveData, handled in bindData.
            viewModel?.loadNextPage(goodsType)
        }

        lookAdapter.setOnItemClickListener { adapter, view, position ->
            val good_id = lookAdapter.data[position].good_id
            Navigator.openGoodsDetail(activity, good_id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The local copy avoids reading the arguments property twice.
        val arguments = arguments
        if (arguments != null) {
            storeId = arguments.getInt("id")
            goodsType = arguments.getInt("type")
        }
    }

    /**
     * Delivered on the main thread, so view model calls and list updates run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: RefreshStoryEvent) {
        viewModel?.let {
            // A storeId of 0 or below keeps the current store; the fragment's own storeId field is
            // not updated.
            if (event.storeId > 0) {
                viewModel?.switchShopType(event.storeId, false)
            }
            // Refresh always uses the goods type fixed at creation.
            viewModel?.refreshGoods(goodsType)
        }
    }

    override fun bindData() {
        viewModel?.loadMoreEventLiveData?.observe(this, Observer {
            when (it) {
                // Each load-more result maps to the matching adapter state, which controls the
                // footer and further load requests.
                LookGoodsViewModel.LOAD_MORE_SUCCESS -> lookAdapter.loadMoreModule.loadMoreComplete()
                LookGoodsViewModel.LOAD_MORE_NO_DATA -> lookAdapter.loadMoreModule.loadMoreEnd()
                LookGoodsViewModel.LOAD_MORE_FAILED -> lookAdapter.loadMoreModule.loadMoreFail()
            }
        })

        viewModel?.goodsData?.observe(this, Observer {
            it?.let {
                goodsList = it.list as ArrayList<CommonGoodsInfoBean>
                // Replaces the whole adapter content with the fresh first page.
                lookAdapter.setList(it.list)
            }

        })

        viewModel?.moreGoodsData?.observe(this, Observer {
            it?.let {
                goodsList = it.list as ArrayList<CommonGoodsInfoBean>
                // Appends the page to the adapter, while goodsList now refers only to this latest
                // page.
                lookAdapter.addData(it.list)
            }

        })

    }

    override val viewModel: LookGoodsViewModel? by lazy {
        createViewModel(this, clazz = LookGoodsViewModel::class.java)
    }

    override fun onDestroyView() {
        // Unregisters before super so no event reaches the fragment after its view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
