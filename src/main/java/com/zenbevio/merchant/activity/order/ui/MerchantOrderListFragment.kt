/*
 * Shows a merchant's orders as a paged list that mixes head, product and footer rows, with a
 * keyword search bar shown only on the first tab. initView registers for EventBus, loads arguments
 * into the view model and attaches the adapter. observeViewModel wires clicks and search input to
 * view model calls. bindData turns view model LiveData into confirmation dialogs and into row
 * updates or removals. Status events posted elsewhere reach reloadAfterAction only between
 * initView's registration and onDestroyView's unregistration.
 */
package com.zenbevio.merchant.activity.order.ui

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.order.adapter.MerchantOrderAdapter
import com.zenbevio.merchant.activity.order.viewmoel.MerchantOrderListViewModel
import com.zenbevio.merchant.bean.OrderFooter
import com.zenbevio.merchant.bean.OrderHead
import com.zenbevio.merchant.bean.Product
import app.callback.TextWatcherAdapter2
import app.dialog.CommonHintDialog2
import app.event.OrderTypeEvent
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.setLastClickTime
import kotlinx.android.synthetic.main.mer_fragment_order_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商家-订单-列表界面
 *
 */
class MerchantOrderListFragment :
    BaseLoadMoreFragment<MerchantOrderListViewModel>() {

    /**
     * Assigned in initView, so getAdapter throws if it is read before initView runs.
     */
    private lateinit var listAdapter: MerchantOrderAdapter
    override fun getAdapter(): BaseQuickAdapter<*, *> =
        listAdapter

    override fun getRefreshLayout(): SwipeRefreshLayout? =
        view_refresh

    override val layoutId: Int
        get() = R.layout.mer_fragment_order_list


    /**
     * Created on first access and reused afterwards; later calls never create a second instance.
     */
    override val viewModel: MerchantOrderListViewModel? by lazy {
        createViewModel(this, clazz = MerchantOrderListViewModel::class.java)
    }



    override fun initView() {
        super.initView()
        // Paired with the unregister call in onDestroyView, because registering the same
        // subscriber twice makes EventBus throw.
        EventBus.getDefault().register(this)
        // Must run before position is read below, since the tab index comes from these arguments.
        viewModel?.loadArguments(arguments)
        recycler_merchant_order.layoutManager = LinearLayoutManager(recycler_merchant_order.context)
        listAdapter = MerchantOrderAdapter()
        recycler_merchant_order.adapter = listAdapter

        // A null view model compares as null, not 0, so the search bar stays hidden.
        if (viewModel?.position == 0) {
            tv_search.visibility = View.VISIBLE
        } else {
            tv_search.visibility = View.GONE
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        //重试
        load_tip.setOnRetryListener {
            viewModel?.refresh()
        }
        //删除
        val deleteView = tv_delete
        deleteView.setOnClickListener {
            // 600ms 内的重复点击不处理
            if (System.currentTimeMillis() - deleteView.getLastClickTime() > 600) {
                // The time is stamped before the work runs, so a second tap inside the window is
                // ignored even if this handler is slow.
                deleteView.setLastClickTime(System.currentTimeMillis())
                et_search_text.setText(null)
                tv_delete.visibility = View.GONE
                hideKeyboard()
                // A null keyword clears the filter, so the list goes back to every order.
                viewModel?.searchByKeyword(null)
            }
        }
        val searchView = tv_search_btn
        searchView.setOnClickListener {
            // Uses the same 600 ms guard as the delete button, with its own timestamp kept on this
            // view.
            if (System.currentTimeMillis() - searchView.getLastClickTime() > 600) {
                searchView.setLastClickTime(System.currentTimeMillis())
                hideKeyboard()
                viewModel?.searchByKeyword(et_search_text.text.toString())
            }
        }

        // The clear button is shown only while the field holds text, including text set in code.
        et_search_text.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    tv_delete.visibility = View.VISIBLE
                } else {
                    tv_delete.visibility = View.GONE
                }
            }
        })

        et_search_text.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    viewModel?.searchByKeyword(et_search_text.text.toString())
                    // The search always runs, but the action counts as handled only for non-blank
                    // text; otherwise the editor's default action also proceeds.
                    return et_search_text.text.isNotBlank()
                }
                return false
            }
        })


        // Footer buttons: the left one passes only its row, while the right one passes the whole
        // data list and the index.
        listAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_operate_order_left -> {
                    viewModel?.onFooterClick(listAdapter.data[position])
                }
                R.id.tv_operate_order_right -> {
                    viewModel?.onItemButtonClick(listAdapter.data, position)
                }
            }
        }

        // View types 1, 2 and 3 are cast to OrderHead, Product and OrderFooter, so any row of an
        // order opens that order's detail; other types do nothing.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            when (adapter.getItemViewType(position)) {
                1 -> {
                    val head = listAdapter.data[position] as OrderHead
                    startOrderDetail(head.order_no, head.status)
                }
                2 -> {
                    val product = listAdapter.data[position] as Product
                    startOrderDetail(product.order_no, product.status)

                }

                3 -> {
                    val footer = listAdapter.data[position] as OrderFooter
                    startOrderDetail(footer.order_no, footer.status)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderStatusChangeEvent(event: OrderTypeEvent?) {
        // A null event is ignored; otherwise the view model reloads based on the order number and
        // action type.
        event?.run {
            viewModel?.reloadAfterAction(event.orderNo, event.type)
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun bindData() {
        super.bindData()
        //延长发货
        viewModel?.detailOrderNoEvent?.observe(this, Observer<String> {
            // Null values are skipped, so clearing the LiveData never opens a dialog.
            if (it != null) {
                showDelayDialog(it)
            }
        }
        )
        //取消订单
        viewModel?.payOrderNoEvent?.observe(this, Observer<String> {
            if (it != null) {
                showCancelDialog(it)
            }
        }
        )

        //删除订单
        viewModel?.completeOrderNoEvent?.observe(this, Observer<String> {
            if (it != null) {
                showDeleteDialog(it)
            }
        }
        )

        // The pair holds an order number and its new status, and it updates the matching rows in
        // place.
        viewModel?.orderNoTypeLiveData?.observe(this, Observer<Pair<String, Int>> {
            if (it != null) {
                listAdapter.updateOrderStatus(it.first, it.second)
            }
        })
        viewModel?.orderNoLiveData?.observe(this, Observer<String> {
            if (it != null) {
                listAdapter.removeItem(it)
                // Once the last row is removed, the list is refreshed rather than left empty.
                if (listAdapter.data.size == 0) {
                    viewModel?.refresh()
                }
            }
        })
    }

    /**
     * hide keyboard
     */
    private fun hideKeyboard() {
        et_search_text.clearFocus()
        // Focus is cleared first, so the caret does not stay active after the keyboard closes.
        viewModel?.context.hideKeyboard(et_search_text.windowToken)
    }

    /**
     * 显示取消订单dialog
     */
    private fun showCancelDialog(orderNo: String) {
        val title = getString(R.string.ec_cancel_order_hint)
        // Type codes 1, 0 and 2 pick the cancel, delay and delete branches in showConfirmDialog's
        // negative callback.
        showConfirmDialog(orderNo, title, 1)
    }

    /**
     * 延长发货
     */
    private fun showDelayDialog(orderNo: String) {
        val title = getString(R.string.mer_delay_order_hint)
        showConfirmDialog(orderNo, title, 0)
    }

    /**
     * 删除订单
     */
    private fun showDeleteDialog(orderNo: String) {
        val title = getString(R.string.ec_delete_order_hint)
        showConfirmDialog(orderNo, title, 2)
    }


    private fun showConfirmDialog(orderNo: String, title: String, type: Int) {
        // The negative button carries the "yes" label, so the chosen action runs in
        // onClickNegative with orderNo handed back as date. context!! throws if the fragment is
        // detached.
        val dialog = CommonHintDialog2
            .create<String>(context!!)
            .setContent(title)
            .setNegativeText(getString(R.string.yes))
            .setPositiveText(getString(R.string.no))
            .setNegativeColor(ContextCompat.getColor(context!!, R.color.color_text_gray))
            .setListener(object : CommonHintDialog2.ClickListener<String> {
                override fun onClickNegative(date: String?) {
                    when (type) {
                        1 //取消订单
                        -> viewModel?.cancelOrder(date)
                        0 //延长发货
                        -> viewModel?.delayOrder(date)
                        2 //删除订单
                        -> viewModel?.deleteOrder(date)
                    }
                }

                // "No" runs no action.
                override fun onClickPositive(date: String?) {

                }
            })
            .setData(orderNo)
            .build()

        dialog.show()
    }


    private fun startOrderDetail(orderNo: String, type: Int) {
        // An empty order number opens nothing.
        if (TextUtils.isEmpty(orderNo)) {
            return
        }
        val intent = Intent()
        intent.putExtra("data", orderNo)
        intent.putExtra("type", type)
        if (intent.component == null) {
            intent.setClass(context!!, MerchantOrderDetailActivity::class.java)
        }
        // The detail screen receives the order number under "data" and the status under "type".
        startActivity(intent)
    }


}
