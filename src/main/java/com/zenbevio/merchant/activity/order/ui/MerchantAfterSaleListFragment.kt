package com.zenbevio.merchant.activity.order.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.event.OrderTypeEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.order.adapter.MerchantAfterSaleOrderListAdapter
import com.zenbevio.merchant.activity.order.viewmoel.MerchantAfterSaleDetailViewModel
import com.zenbevio.merchant.activity.order.viewmoel.MerchantOrderListViewModel
import com.zenbevio.merchant.bean.OrderFooter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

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

    // The actions on one after-sale order (agree, refuse, confirm the refund, delete), by its back_no.
    private val afterSaleViewModel by lazy {
        createViewModel(this, clazz = MerchantAfterSaleDetailViewModel::class.java)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> = listAdapter

    override fun getRefreshLayout(): SwipeRefreshLayout? = view?.findViewById(R.id.view_refresh)

    override fun initView() {
        super.initView()
        // An action done here or on the refusal screen posts OrderTypeEvent, which reloads the list.
        EventBus.getDefault().register(this)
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

    override fun observeViewModel() {
        super.observeViewModel()
        afterSaleViewModel.startActivity.observe(this, Observer { startActivity(it) })
        afterSaleViewModel.showToast.observe(this, Observer { if (it is String) showToast(it) })
        // The left button is shown only to refuse (status 1); the right one agrees (1), confirms
        // the refund (2) or deletes (3, 5), as the adapter labels them.
        listAdapter.setOnItemChildClickListener { _, view, position ->
            val footer = listAdapter.data[position] as OrderFooter
            afterSaleViewModel.run {
                when {
                    view.id == R.id.tv_operate_order_left -> {
                        handleIntent(Intent().putExtra("id", footer.back_no))
                        refuseToReturn()
                    }
                    footer.status == 1 -> agreeRefund(footer.back_no)
                    footer.status == 2 -> confirmRefund(footer.back_no)
                    else -> deleteAfterSale(footer.back_no)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderStatusChangeEvent(event: OrderTypeEvent?) {
        event?.run {
            viewModel?.reloadAfterAction(orderNo, type)
        }
    }
}
