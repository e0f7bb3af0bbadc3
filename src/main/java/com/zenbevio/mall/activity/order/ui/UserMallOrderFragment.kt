/*
 * Shows one tab of the user's mall orders as a pull-to-refresh, load-more list, and turns list
 * clicks, view-model LiveData and EventBus events into navigation, dialogs and list updates.
 * initView builds the adapter, observeViewModel wires the click listeners, and bindData observes
 * view-model results that open notice or confirmation dialogs. Some buttons start another screen
 * directly; others ask the view model to act. The view model reports back through LiveData, and
 * the fragment then removes or updates the matching rows in the adapter. Registering with EventBus
 * in initView lets events from elsewhere trigger a silent reload of this list.
 */
package com.zenbevio.mall.activity.order.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.event.RefreshOrderEvent
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.order.adapter.UserMallOrderAdapter
import com.zenbevio.mall.activity.order.viewmodel.UserOrderListViewModel
import com.zenbevio.mall.activity.purchase.ui.ExchangeGiftsActivity
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.OrderFooter
import com.zenbevio.mall.bean.OrderH5Params
import com.zenbevio.mall.bean.Product
import app.dialog.CommonHintDialog
import app.dialog.CommonHintDialog2
import app.navigation.Navigator
import app.routes.AppConstants
import app.order.OrderDetail
import app.order.OrderTag
import kotlinx.android.synthetic.main.mall_fragment_user_mall_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.URLEncoder

class UserMallOrderFragment : BaseLoadMoreFragment<UserOrderListViewModel>() {

    companion object Factory {
        /**
         * Stores the tab position under the "position" key in the fragment arguments, and initView
         * hands those arguments to the view model's restoreFromBundle.
         */
        fun newInstance(position: Int): UserMallOrderFragment {
            val fragment = UserMallOrderFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initView. Reading it earlier, from getAdapter or observeViewModel, throws
     * UninitializedPropertyAccessException, so initView must run before those methods.
     */
    private lateinit var listAdapter: UserMallOrderAdapter

    /**
     * The type is nullable and every use goes through ?., so if this is null the clicks, events
     * and observers below do nothing instead of crashing.
     */
    override val viewModel: UserOrderListViewModel? by lazy {
        createViewModel(this, UserOrderListViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.mall_fragment_user_mall_order
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return view_refresh
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return listAdapter
    }

    /**
     * This returns the position kept by the view model, or 0 when there is no view model.
     */
    fun getPosition(): Int {
        return viewModel?.position ?: 0
    }

    /**
     * Delegates to refreshSilently, the same call the OrderTag and RefreshOrderEvent handlers
     * make, so callers holding this fragment can reload it directly.
     */
    fun reloadOrders() {
        viewModel?.refreshSilently()
    }

    override fun initView() {
        super.initView()
        // Registration lets the three @Subscribe methods below receive events on the main thread.
        EventBus.getDefault().register(this)
        viewModel?.restoreFromBundle(arguments)
        recycler_user_mall_order.layoutManager = LinearLayoutManager(recycler_user_mall_order.context)
        listAdapter = UserMallOrderAdapter()
        recycler_user_mall_order.adapter = listAdapter
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Dispatches by the id of the tapped child view. tv_operate_order casts the row to
        // MultiItemEntity without a type check and leaves the handling to the view model's
        // onItemClick.
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_operate_order -> viewModel?.onItemClick(adapter.data[position] as MultiItemEntity)
                R.id.tv_exchange -> {
                    // The is-check keeps the cast on the next line from throwing
                    // ClassCastException when the tapped row is not a footer.
                    if(adapter.data[position] is OrderFooter){
                        val intent = Intent()
                        intent.putExtra("id", (adapter.data[position] as OrderFooter).order_no)
                        // context!! throws if the fragment is no longer attached when the button
                        // is tapped.
                        intent.setClass(context!!, ExchangeGiftsActivity::class.java)
                        startActivity(intent)
                    }
                }
                R.id.free_tv -> {
                    if(adapter.data[position] is OrderFooter){
                        // Opens a confirm dialog that cannot be dismissed by tapping outside it.
                        // Only the positive button opens WebActivity on the pickup list URL, with
                        // the footer's order_no and pickup_worth passed as the encoded param
                        // value.
                        CommonHintDialog.createBuilder<String>(requireContext())
                            .setContent(resources.getString(R.string.free_tip))
                            .setPositiveText(resources.getString(R.string.free_confirm))
                            .setListener(object : CommonHintDialog.ButtonCallback<String> {
                                override fun onClickPositive(data: String?) {
                                    // The footer is read again from adapter data at the position
                                    // captured when the child was tapped, not when the dialog was
                                    // opened.
                                    val orderFooter = (adapter.data[position] as OrderFooter)
                                    val intent = Intent()
                                    // The JSON is URL-encoded so it can sit as a single
                                    // query value after "&param=". URLEncoder.encode without a
                                    // charset argument uses the platform default encoding.
                                    intent.putExtra("web_url",AppConstants.pickupListUrl + "&param=" + URLEncoder.encode(
                                        com.google.gson.Gson().toJson(
                                            OrderH5Params(orderFooter.order_no, orderFooter.pickup_worth)
                                        )))
                                    intent.setClass(context!!, WebActivity::class.java)
                                    startActivity(intent)
                                }
                            })
                            .build().setCanceledOnTouchOutside(false).show()
                    }
                }
                // Mirrors the free_tv flow but with a different message, and the positive button
                // asks the view model for an origin pickup instead of opening a web page.
                R.id.origin_tv -> {
                    if(adapter.data[position] is OrderFooter){
                        CommonHintDialog.createBuilder<String>(requireContext())
                            .setContent(resources.getString(R.string.orgin_tip))
                            .setPositiveText(resources.getString(R.string.origin_confirm))
                            .setListener(object : CommonHintDialog.ButtonCallback<String> {
                                override fun onClickPositive(data: String?) {
                                    val orderFooter = (adapter.data[position] as OrderFooter)
                                    // The pickup request is sent only after the user confirms in the
                                    // dialog.
                                    viewModel?.requestOriginPickup(orderFooter)
                                }
                            })
                            .build().setCanceledOnTouchOutside(false).show()
                    }
                }
            }
        }

        // Dispatches by row view type. A head row opens the store overview by its id, while
        // product and footer rows both open the order detail with their order number and status.
        listAdapter.setOnItemClickListener { adapter, _, position ->
            when (adapter.getItemViewType(position)) {
                UserMallOrderAdapter.TYPE_HEAD -> {
                    val cartHead = adapter.data[position] as CartHead
                    Navigator.openStoreOverview(activity, cartHead.id)
                }
                UserMallOrderAdapter.TYPE_PRODUCT -> {
                    val product = adapter.data[position] as Product
                    startOrderDetailActivity(product.order_no, product.status)
                }
                UserMallOrderAdapter.TYPE_FOOTER -> {
                    val footer= adapter.data[position] as OrderFooter
                    startOrderDetailActivity(footer.order_no,footer.status)
                }
            }
        }

        // Retry on the load tip runs the full refresh rather than the silent one.
        load_tip.setOnRetryListener {
            viewModel?.refresh()
        }
    }

    /**
     * Does nothing when orderNo is null or empty. Otherwise it passes the order number under
     * "data" and the status under "type" to the detail screen.
     */
    private fun startOrderDetailActivity(orderNo: String?,type:Int) {
        if (!TextUtils.isEmpty(orderNo)) {
            val intent = Intent()
            intent.putExtra("data", orderNo)
            intent.putExtra("type", type)
            intent.setClass(context!!, UserOrderDetailActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * EventBus picks between the two refreshOrder overloads by parameter type. Any non-null
     * OrderTag triggers a silent reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshOrder(tag: OrderTag?) {
        if (tag != null) {
            viewModel?.refreshSilently()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshOrder(order: RefreshOrderEvent?) {
        if (order != null) {
            viewModel?.refreshSilently()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderStatusChangeEvent(event: OrderDetail?) {
        if (event != null) viewModel?.onRefreshEvent(event)
    }

    override fun bindData() {
        super.bindData()

        // Observers are bound to the fragment itself as lifecycle owner. A true successFlag shows
        // a single-button notice with no follow-up action.
        viewModel?.successFlag?.observe(this, Observer {
            if (it) {
                CommonHintDialog2.create<String>(requireContext())
                    .setContent(getString(R.string.mall_remind_shipment_hint))
                    .setSingleButton(true).setPositiveText(getString(R.string.mall_understood))
                    .build().show()
            }
        })

        // A non-blank order number is attached to the dialog as data. Pressing the button removes
        // that order's rows, and if the list is then empty, a full refresh reloads the page.
        viewModel?.refreshedOrderNo?.observe(this, Observer {
            if (!it.isBlank()) {
                CommonHintDialog2.create<String>(requireContext())
                    .setContent(getString(R.string.mall_pic_up_remind_shipment_hint))
                    .setSingleButton(true).setPositiveText(getString(R.string.mall_understood))
                    .setListener(object : CommonHintDialog2.ClickListener<String> {
                        override fun onClickPositive(data: String?) {
                            if (data != null) {
                                listAdapter.removeItem(data)
                                if (listAdapter.data.size == 0) {
                                    viewModel?.refresh()
                                }
                            }
                        }
                    }).setData(it)
                    .build().setCanceledOnTouchOutside(false).show()
            }

        })

        // notAllowedFlag and closedFlag both show the same already-reminded message.
        viewModel?.notAllowedFlag?.observe(this, Observer {
            if (it) {
                CommonHintDialog2.create<OrderFooter>(requireContext())
                    .setContent(getString(R.string.mall_already_remind_shipment_hint))
                    .setSingleButton(true).setPositiveText(getString(R.string.mall_understood))
                    .build().show()
            }
        })

        viewModel?.closedFlag?.observe(this, Observer {
            if (it) {
                CommonHintDialog2.create<OrderFooter>(requireContext())
                    .setContent(getString(R.string.mall_already_remind_shipment_hint))
                    .setSingleButton(true).setPositiveText(getString(R.string.mall_understood))
                    .build().show()
            }
        })

        // A non-null footer opens a yes/no receipt prompt. Only yes calls confirmReceipt, with the
        // footer handed back as dialog data; no just closes the dialog.
        viewModel?.expressFooter?.observe(this, Observer {
            if (it != null) {
                CommonHintDialog2.create<OrderFooter>(requireContext())
                    .setContent(getString(R.string.mall_confirm_receipt_hint))
                    .setPositiveText(getString(R.string.yes))
                    .setNegativeColor(ContextCompat.getColor(requireContext(), R.color.color_text_gray)).setNegativeText(getString(R.string.no))
                    .setListener(object : CommonHintDialog2.ClickListener<OrderFooter> {

                        override fun onClickPositive(data: OrderFooter?) {
                            if (data != null) {
                                viewModel?.confirmReceipt(data)
                            }

                        }

                        override fun onClickNegative(data: OrderFooter?) {
                        }

                    }).setData(it)
                    .build().show()
            }
        })

        // Removes the order's rows without a dialog and reloads when nothing is left, the same
        // list handling as the refreshedOrderNo path.
        viewModel?.pendingOrderNoLive?.observe(this, Observer {
            it?.let { orderNo ->
                listAdapter.removeItem(orderNo)

                if (listAdapter.data.size == 0) {
                    viewModel?.refresh()
                }
            }
        })

        // The value is destructured into order number and tab, so a row's status changes in place
        // without a reload.
        viewModel?.pendingTabLive?.observe(this, Observer {
            it?.let { (orderNo, tab) ->
                listAdapter.updateOrderStatus(orderNo, tab)
            }
        })

        viewModel?.deleteOrderNo?.observe(this, Observer {
            if (!TextUtils.isEmpty(it)) {
                // Passes no as the positive label and yes as the negative one, so deleteOrder
                // runs from the yes button.
                showTwoButtonDialog(
                    it,
                    getString(R.string.ec_delete_order_hint),
                    R.string.no,
                    R.string.yes,
                    {
                        // Here it is the lambda's own parameter: the dialog data that
                        // onClickNegative passes back, which is the same order number given as
                        // data above.
                        viewModel?.deleteOrder(it)
                    }
                )
            }
        })
    }

    /**
     * Runs callback only from the negative button, while the positive button just closes the
     * dialog. Callers therefore put the confirming label in negativeTextId, which is also tinted
     * gray.
     */
    private fun showTwoButtonDialog(
        data: String,
        content: String,
        positiveTextId: Int,
        negativeTextId: Int,
        callback: (data: String) -> Unit
    ) {
        val color =
            ContextCompat.getColor(requireContext(), R.color.color_text_gray)
        CommonHintDialog2.create<String>(requireContext())
            .setContent(content)
            .setPositiveText(getString(positiveTextId))
            .setNegativeText(getString(negativeTextId))
            .setNegativeColor(color)
            .setListener(object : CommonHintDialog2.ClickListener<String> {

                override fun onClickPositive(data: String?) {
                }

                override fun onClickNegative(data: String?) {
                    // A null data value reaches the callback as an empty string.
                    callback(data ?: "")
                }
            })
            .setData(data)
            .build().show()
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
