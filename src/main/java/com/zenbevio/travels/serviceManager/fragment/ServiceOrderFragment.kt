/*
 * Shows a paged list of service orders for one status tab, lets the user act on each order, and
 * opens an order's details when a row is tapped. The refresh, load-more and RefreshOrderEvent
 * paths all call loadOrders with the current page. Results come back on orderBeanData and are
 * merged into orderList, the list the adapter draws. Any non-null statusData value, which follows
 * an update or delete, reloads page 1. The tab type is saved in the instance-state Bundle so it
 * survives recreation.
 */
package com.zenbevio.travels.serviceManager.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.event.RefreshOrderEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.activity.OrderInfoActivity
import com.zenbevio.travels.serviceManager.adapter.OrderAdapter
import com.zenbevio.travels.serviceManager.bean.OrderItem
import com.zenbevio.travels.serviceManager.bean.ServiceOrderBean
import com.zenbevio.travels.serviceManager.viewmodel.ServiceOrderModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import app.common.dialog.SubmitDialog
import kotlinx.android.synthetic.main.tra_fragment_order.*
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 订单列表
 */
class ServiceOrderFragment(private var type: Int = 0) : BaseFragment<ServiceOrderModel>() {
    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_order
    }

    /**
     * Built in initView, so it stays null until then, and every use goes through a safe call.
     */
    private var adapter: OrderAdapter? = null
    override val viewModel: ServiceOrderModel? by lazy {
        createViewModel(this, modelClass = ServiceOrderModel::class.java)
    }
    /**
     * The page last requested. handleOrderResult reads it to decide between replacing and
     * appending, so it must be set before loadOrders runs.
     */
    private var page = 1
    /**
     * Taken from the last response and used to stop load-more once the page passes it.
     */
    private var totalPage = 1
    /**
     * This same list instance is handed to the adapter and changed in place, so
     * notifyDataSetChanged shows its current contents.
     */
    private var orderList = mutableListOf<OrderItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A system-recreated fragment gets the default type 0 from the constructor, so the saved
        // value is read back here, with the current type as the fallback.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
    }

    override fun initView() {
        super.initView()
        // Registration lets onRefreshEvent receive RefreshOrderEvent on the main thread.
        EventBus.getDefault().register(this)
        tvNoData.text = "您还没有相关订单"
        adapter = OrderAdapter(activity, orderList)
        rvOrder.layoutManager = LinearLayoutManager(context)
        rvOrder.adapter = adapter
        // Puts the tapped row's order_no into the "orderNo" extra. It is null if the adapter has
        // no item at that position.
        adapter?.setOnItemClickListener { adapter, view, position ->
            var orderNumber = this@ServiceOrderFragment.adapter?.getItem(position)?.order_no
            startActivity(Intent(activity, OrderInfoActivity::class.java).apply {
                putExtra("orderNo", orderNumber)
            })
        }
        adapter?.setOnButtonClickListener(object : OrderAdapter.OnButtonClickListener {
            override fun onButtonClick(item: OrderItem, buttonType: Int) {
                when (buttonType) {
                    1 -> {
                        // When is_myself is 0, a SubmitDialog built around resource_phone is shown
                        // first, and the status update runs only from its onClick. Otherwise the
                        // update runs at once.
                        if (item.is_myself == 0) {
                            SubmitDialog.getInstance(activity!!).showSubmitDialog(
                                item.resource_phone, object : SubmitDialog.SubmitListener {
                                    override fun onClick() {
                                       updateOrderStatus(item,1)


                                    }
                                })
                        } else {
                            updateOrderStatus(item,1)
                        }
                    }
                    //拒绝
                    2 -> {
                        // In this asConfirm call "是" fills the cancel-button slot and the confirm
                        // listener is null, so the button labelled "是" runs the OnCancelListener
                        // that rejects the order.
                        val dialog = XPopup.Builder(activity)
                            .asConfirm("", "订单是否拒绝？", "是", "否", null, object :
                                OnCancelListener {
                                override fun onCancel() {
                                   updateOrderStatus(item,2)
                                }

                            },false,R.layout._xpopup_center_impl_confirm)
                        // Each colour is applied only while the fragment has an activity, and all
                        // three are set before show().
                        activity?.let {
                            dialog.cancelTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_a8b1ba))
                        }
                        activity?.let {
                            dialog.contentTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_2e3033))
                        }
                        activity?.let {
                            dialog.confirmTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_006aef))
                        }
                        dialog.show()
                    }
                    //删除
                    3 -> {
                        // The button wiring matches the reject dialog: tapping "是" runs
                        // deleteOrder through the cancel listener.
                        val dialog = XPopup.Builder(activity)
                            .asConfirm("", "确定删除订单？", "是", "否", null, object :
                                OnCancelListener {
                                override fun onCancel() {
                                    deleteOrder(item)
                                }

                            },false,R.layout._xpopup_center_impl_confirm)
                        activity?.let {
                            dialog.cancelTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_a8b1ba))
                        }
                        activity?.let {
                            dialog.contentTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_2e3033))
                        }
                        activity?.let {
                            dialog.confirmTextView.setTextColor(ContextCompat.getColor(it, R.color.tra_color_006aef))
                        }
                        dialog.show()
                    }
                }
            }
        })
        // Runs the refresh listener, which loads page 1.
        srRrfesh.autoRefresh()
    }

    /**
     * The type parameter hides the tab field of the same name. The progress shown here is hidden
     * when orderBeanData next emits, after statusData triggers a reload.
     */
    private fun updateOrderStatus(item:OrderItem,type:Int) {
        viewModel?.showLoadProgress(true)
        viewModel?.updateOrderStatus(item.order_no, type)
    }

    private fun deleteOrder(item: OrderItem) {
        viewModel?.showLoadProgress(true)
        // Always sends 3 alongside the order number.
        viewModel?.deleteOrder(item.order_no, 3)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        srRrfesh.setOnRefreshListener {
            page = 1
            loadOrders()
        }
        srRrfesh.setOnLoadMoreListener {
            // The page is raised before the check. For example, with page 2 and totalPage 2 it
            // becomes 3, which is greater than 2, so load-more ends with no more data. The next
            // refresh resets it to 1.
            page++
            if (page <= totalPage) {
                loadOrders()
            } else {
                it.finishLoadMoreWithNoMoreData()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshOrderEvent) {
        page = 1
        loadOrders()
    }

    private fun loadOrders() {
        // Maps the tab to the state sent to the server. Unknown types fall back to "all", and each
        // request asks for 15 orders.
        val state = when (type) {
            0 -> "all"
            1 -> "toBeConfirmed"
            2 -> "toTravel"
            else -> "all"
        }
        viewModel?.loadOrderBean(state, page, 15)
    }

    override fun bindData() {
        // Stops whichever spinner is running and hides the progress before a non-null result is
        // handled.
        viewModel?.orderBeanData?.observe(this) {
            srRrfesh.apply {
                if (isRefreshing)
                    finishRefresh()
                if (isLoading)
                    finishLoadMore()
            }
            viewModel?.showLoadProgress(false)
            it?.let { handleOrderResult(it) }

        }
        // Any non-null value reloads page 1, so the list reflects the changed or deleted order.
        viewModel?.statusData?.observe(this) {
            it?.let {
                page = 1
                loadOrders()
            }

        }


    }

    private fun handleOrderResult(bean: ServiceOrderBean) {
        totalPage = bean.total_page
        val list = bean.list
        // An empty first page shows the empty view and drops the old orders. An empty later page
        // leaves the loaded orders in place.
        if (list.isNullOrEmpty()) {
            if (page == 1) {
                llEmpty.visibility = View.VISIBLE
                orderList.clear()
                adapter?.notifyDataSetChanged()
            }
        } else {
            llEmpty.visibility = View.GONE
            // A non-empty first page replaces the list, and later pages are appended. For example,
            // 15 shown orders plus a 15-item page 2 gives 30.
            if (page == 1) {
                orderList.clear()
            }
            orderList.addAll(list)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
