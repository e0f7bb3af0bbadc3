/*
 * Shows one page of goods in a two-column staggered grid, created through newInstance with a
 * screen type and an order key in its arguments. initView forwards those arguments to
 * ZeroBuyerAllGoodsViewModel and creates the adapter. observeViewModel then makes a tapped item
 * open GoodsDetailActivity with that item's id, and getRefreshLayout and getAdapter hand the
 * refresh view and adapter to BaseLoadMoreFragment.
 */
package com.zenbevio.mall.activity.home.ui

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.activity.home.adadpter.ZeroBuyerAllGoodsAdapter
import com.zenbevio.mall.activity.home.viewmodel.ZeroBuyerAllGoodsViewModel

class ZeroBuyerAllGoodsFragment : BaseLoadMoreFragment<ZeroBuyerAllGoodsViewModel>() {
    /**
     * The view model is created on the first getViewModel call and reused after that.
     */
    private val viewModelLazy = lazy {
        createViewModel(this, modelClass = ZeroBuyerAllGoodsViewModel::class.java)
    }

    //adapter lateint
    private lateinit var goodsAdapter: ZeroBuyerAllGoodsAdapter

    companion object {
        @JvmStatic
        fun newInstance(type: Int, orderType: String) =
            ZeroBuyerAllGoodsFragment().apply {
                // The whole Bundle is passed to loadArguments in initView, so these keys carry the
                // type and order key to the view model.
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("order_type", orderType)
                }
            }
    }

    override fun initView() {
        super.initView()
        getViewModel()?.loadArguments(arguments)

        requireView().findViewById<RecyclerView>(R.id.recycler_goods_zero_buy).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            goodsAdapter = ZeroBuyerAllGoodsAdapter().apply {
                adapter = this
            }
        }
    }

    override fun getLayoutId() = R.layout.mall_fragment_zero_buyer_all_goods

    override fun getViewModel(): ZeroBuyerAllGoodsViewModel? {
        return viewModelLazy.value
    }


    override fun observeViewModel() {
        super.observeViewModel()
        // initView must have assigned goodsAdapter first; reading the lateinit field earlier
        // throws UninitializedPropertyAccessException.
        goodsAdapter.setOnItemClickListener { _, _, position ->
            val goodsItem = goodsAdapter.data[position]
            val intent = Intent()
            // Only the tapped item's id is sent; tapping position 3 sends data[3].id.
            intent.putExtra("id", goodsItem.id)
            if (intent.component == null) {
                intent.setClass(context!!, GoodsDetailActivity::class.java)
            }
            startActivity(intent)
        }
    }

    /**
     * Returns null if the view has not been created yet or has already been destroyed.
     */
    override fun getRefreshLayout(): SwipeRefreshLayout? = view?.findViewById(R.id.view_refresh)
    override fun getAdapter(): BaseQuickAdapter<*, *> = goodsAdapter
}
