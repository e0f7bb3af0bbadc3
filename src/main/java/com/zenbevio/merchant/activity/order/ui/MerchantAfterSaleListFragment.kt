package com.zenbevio.merchant.activity.order.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.order.adapter.MerchantAfterSaleOrderListAdapter
import com.zenbevio.merchant.activity.order.viewmoel.MerchantOrderListViewModel

/**
 * 商家-订单-售后列表（订单首页的最后一个标签）：按店铺分页列出退款/退货订单。
 */
class MerchantAfterSaleListFragment : BaseLoadMoreFragment<MerchantOrderListViewModel>() {

    private val listAdapter = MerchantAfterSaleOrderListAdapter()

    override val layoutId: Int
        get() = R.layout.mer_fragment_after_sale_list

    override val viewModel: MerchantOrderListViewModel? by lazy {
        createViewModel(this, clazz = MerchantOrderListViewModel::class.java)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> = listAdapter

    override fun getRefreshLayout(): SwipeRefreshLayout? = view?.findViewById(R.id.view_refresh)

    override fun initView() {
        super.initView()
        // The after-sale orders are the order list's refund tab (position 3) of this store.
        viewModel?.loadArguments(Bundle().apply {
            putInt("id", arguments?.getInt("id", 0) ?: 0)
            putInt("position", 3)
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_after_sale).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
    }
}
