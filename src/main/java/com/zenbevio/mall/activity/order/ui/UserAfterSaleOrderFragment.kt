/*
 * Shows the after-sale order list in a pull-to-refresh, load-more list and links the user's taps
 * on its rows to the view model. It also reacts to the view model's LiveData by removing or
 * updating rows, or by asking for confirmation before a refund is cancelled or an order is
 * deleted. initView must run before observeViewModel and bindData, because both use the adapter
 * that initView creates. An OrderDetail event posted on EventBus makes the list reload.
 */
package com.zenbevio.mall.activity.order.ui

import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.order.adapter.UserAfterSaleOrderAdapter
import com.zenbevio.mall.activity.order.viewmodel.UserOrderAfterSaleListViewModel
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.DetailProduct
import com.zenbevio.mall.bean.OrderFooter
import app.navigation.Navigator
import app.dialog.CommonHintDialog2
import app.order.OrderDetail
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserAfterSaleOrderFragment :
    BaseLoadMoreFragment<UserOrderAfterSaleListViewModel>() {

    /**
     * Set in initView. observeViewModel, bindData and getAdapter all read it, so calling any of
     * them before initView throws an uninitialized-property error.
     */
    private lateinit var listAdapter: UserAfterSaleOrderAdapter

    /**
     * Created on first access and reused for the fragment's lifetime. Every call site goes through
     * the safe-call operator because the type is nullable.
     */
    override val viewModel: UserOrderAfterSaleListViewModel? by lazy {
        createViewModel(this, modelClass = UserOrderAfterSaleListViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        // Registering lets onOrderStatusChangeEvent receive OrderDetail events posted on the
        // default bus, delivered on the main thread.
        EventBus.getDefault().register(this)
        requireView()
            .findViewById<RecyclerView>(R.id.recycler_user_mall_order)
            .run {
                layoutManager = LinearLayoutManager(context)
                listAdapter = UserAfterSaleOrderAdapter()
                adapter = listAdapter
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.mall_fragment_user_mall_order;
    }

    override fun observeViewModel() {
        super.observeViewModel()
        requireView()
            .findViewById<LoadingTip>(R.id.load_tip)
            .setOnRetryListener { viewModel?.refresh() }

        // Only the operate button inside a row is handled. The view model gets the whole data list
        // plus the position, so it can pick the order and the action from that row's data.
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_operate_order ->
                    viewModel?.handleFooterClick(listAdapter.data, position)
            }
        }

        listAdapter.setOnItemClickListener { adapter, view, position ->
            when (adapter.getItemViewType(position)) {
                2 -> {
                    val product = listAdapter.data[position] as DetailProduct
                    startDetailActivity(product.back_no)
                }
                1 -> {
                    val cartHead = listAdapter.data[position] as CartHead
                    Navigator.openOrderDetailFromActivity(activity, cartHead.id)
                }
                3 -> {
                    val footer = listAdapter.data[position] as OrderFooter
                    startDetailActivity(footer.order_no)
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderStatusChangeEvent(data: OrderDetail?) {
        // The event's content is not read. Any non-null OrderDetail just triggers a reload.
        if (data != null) {
            viewModel?.reload()
        }
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return view?.findViewById(R.id.view_refresh)
    }

    override fun getAdapter(): BaseQuickAdapter<*,*> {
        return listAdapter
    }

    override fun bindData() {
        super.bindData()
        viewModel?.removedOrderNo?.observe(this, Observer {
            if (it != null) {
                listAdapter.removeItem(it)
                // When the last row is removed, refresh asks the view model to fetch the list
                // again instead of leaving it blank.
                if (listAdapter.data.size == 0) {
                    viewModel?.refresh()
                }
            }
        })

        viewModel?.statusUpdate?.observe(this, Observer {
            if (it != null) {
                // The pair's first and second values are passed unchanged to the adapter.
                listAdapter.updateOrderStatus(it.first, it.second)
            }
        })

        viewModel?.refundOrderNo?.observe(this, Observer {
            if (it != null) {
                val content = getString(R.string.mall_confirm_cancel_refund_request)
                val positiveText = getString(R.string.yes)
                val negativeText = getString(R.string.no)

                // The order number is attached as the dialog data and comes back in
                // onClickPositive, where it goes to cancelRefundRequest. No negative handler is
                // overridden here.
                CommonHintDialog2.create<String>(context!!)
                    .setContent(content)
                    .setPositiveText(positiveText)
                    .setNegativeText(negativeText)
                    .setListener(object : CommonHintDialog2.ClickListener<String> {
                        override fun onClickPositive(data: String?) {
                            viewModel?.cancelRefundRequest(data)
                        }
                    }).setData(it)
                    .build()
                    .show()
            }
        })

        viewModel?.deleteOrderNo?.observe(this, Observer { orderNo ->
            if (orderNo != null) {
                val hint = getString(R.string.ec_delete_order_hint)
                // The labels are swapped here. The positive button reads "no" and does nothing,
                // while the greyed negative button reads "yes" and runs deleteOrder.
                val positiveText = getString(R.string.no)
                val negativeText = getString(R.string.yes)
                CommonHintDialog2.create<String>(context!!)
                    .setContent(hint)
                    .setPositiveText(positiveText)
                    .setNegativeText(negativeText)
                    .setNegativeColor(ContextCompat.getColor(context!!, R.color.color_text_gray))
                    .setListener(object : CommonHintDialog2.ClickListener<String> {
                        override fun onClickPositive(data: String?) {
                        }

                        override fun onClickNegative(data: String?) {
                            // This uses the captured orderNo rather than the callback's data. Both
                            // hold the same value because setData(orderNo) is applied below.
                            viewModel?.deleteOrder(orderNo)
                        }

                    })
                    .setData(orderNo)
                    .build()
                    .show()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun startDetailActivity(orderNo: String?) {
        // A null or empty number does nothing. Otherwise the detail activity gets the number under
        // the "data" extra. A fresh Intent has no component, so setClass always runs.
        if (!TextUtils.isEmpty(orderNo)) {
            val intent = Intent()
            intent.putExtra("data", orderNo)
            if (intent.component == null) {
                intent.setClass(context!!, UserAfterSaleOrderDetailActivity::class.java)
            }
            startActivity(intent)
        }
    }

}
