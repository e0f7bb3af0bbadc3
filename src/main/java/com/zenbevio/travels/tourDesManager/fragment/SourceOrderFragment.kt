/*
 * Shows one paged list of source orders whose status is chosen by type (0, 1 or 2), loaded through
 * SourceOrderModel and drawn by SourceOrderAdapter. Pull-to-refresh, a RefreshSourceOrderEvent and
 * the initial autoRefresh each reset page to 1 and call requestOrders, while load-more advances
 * page until it passes totalPage. Each response comes back through the orderList LiveData
 * observer, which stops the refresh or load-more indicator and passes the bean to showOrders.
 * showOrders replaces items on page 1 and appends on later pages. Tapping a row, or action 2 on
 * it, opens SourceOrderInfoActivity with the order number.
 */
package com.zenbevio.travels.tourDesManager.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.dialog.PhoneDialogs
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.event.RefreshSourceOrderEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.tourDesManager.activity.SourceOrderInfoActivity
import com.zenbevio.travels.tourDesManager.adapter.SourceOrderAdapter
import com.zenbevio.travels.tourDesManager.bean.SourceOrderBean
import com.zenbevio.travels.tourDesManager.bean.SourceOrderItemBean
import com.zenbevio.travels.tourDesManager.viewmodel.SourceOrderModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("NotifyDataSetChanged")
class SourceOrderFragment(private var type:Int=0): BaseFragment<SourceOrderModel>() {
    /**
     * Page number sent with the next request; it starts at 1 and every refresh path resets it to
     * 1.
     */
    private var page = 1

    /**
     * Page count from the latest response, used by load-more to decide whether another request is
     * made.
     */
    private var totalPage = 1

    /**
     * Backing list shared with the adapter by reference, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private val items: MutableList<SourceOrderItemBean> = ArrayList()

    private var adapter: SourceOrderAdapter? = null

    private val orderModel: SourceOrderModel by lazy {
        createViewModel(this, modelClass = SourceOrderModel::class.java)
    }


    /**
     * Restores type saved by onSaveInstanceState, so a recreated fragment asks for the same order
     * status as before.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        EventBus.getDefault().register(this)
        // Sets the empty-state text shown by llEmpty when the first page comes back with no
        // orders.
        requireView().findViewById<TextView>(R.id.tvNoData).text = getString(R.string.tra_order_empty)
        adapter = SourceOrderAdapter(activity, items)
        requireView().findViewById<RecyclerView>(R.id.rvOrder).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvOrder).adapter = adapter
        // Row taps look the item up by position in the adapter; if the item is null, the intent
        // still starts, with a null orderNo extra.
        adapter?.setOnItemClickListener { _, _, position ->
            val orderItem: SourceOrderItemBean? = adapter?.getItem(position)
            val orderNo = orderItem?.order_no
            val intent = Intent(activity, SourceOrderInfoActivity::class.java)
            intent.putExtra("orderNo", orderNo)
            startActivity(intent)
        }

         adapter?.setOnOrderActionListener(object : SourceOrderAdapter.OnOrderActionListener{
             override fun onOrderAction(item: SourceOrderItemBean, action: Int){
                 // action 1 shows the call dialog for item.phone, and 2 opens the details. Any
                 // other action is ignored.
                 when(action){
                     1->{

                         context?.let {
                             PhoneDialogs.getInstance(it).showTitledCallDialog(item.phone, getString(R.string.tra_source_order_contact), getString(
                                 R.string.tra_call
                             ))
                         }

                     }

                     2->{
                         val intent = Intent(activity, SourceOrderInfoActivity::class.java)
                         intent.putExtra("orderNo", item.order_no)
                         startActivity(intent)

                     }
                 }
             }

         })

        // autoRefresh goes through the refresh listener, so the first load uses the same page = 1
        // path as a manual pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).autoRefresh()
    }

    override fun getLayoutId(): Int = R.layout.tra_fragment_order

    override fun observeViewModel() {
        super.observeViewModel()
        requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestOrders()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is incremented before the check. Example: with totalPage 3 and page 3, page
                // becomes 4, which is more than 3, so no request is made and the footer is set to
                // no more data.
                page++
                if (page <= totalPage) {
                    requestOrders()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    // 按 type 选择请求的订单状态
    private fun requestOrders() {
        // This starts as "toTravel", so a type outside 0 to 2 requests the same status as type 0.
        var sourceOrderType = "toTravel"
        when(type){
            0->{
                sourceOrderType=  "toTravel"
            }

            1->{
                sourceOrderType=  "toEnd"
            }

            2->{
                sourceOrderType=  "toFailure"
            }
        }
        // Requests a fixed page size of 15; the result comes back through orderList, not as a
        // return value.
        getViewModel()?.loadOrders(sourceOrderType, page, 15)
    }

    private fun showOrders(bean: SourceOrderBean) {
        // totalPage is refreshed from every response, including empty ones, before the list is
        // checked.
        totalPage = bean.total_page
        val list = bean.list
        // On an empty or null list, the top banner is hidden. Only on page 1 is the list cleared
        // and the empty view shown; on a later page the items already loaded stay as they are.
        if (list.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_source_order_top).visibility = View.GONE
            if (page == 1) {
                items.clear()
                adapter?.notifyDataSetChanged()
                requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
            }
            return
        }

        // The top banner is shown only for type 0.
        if(type==0){
            requireView().findViewById<TextView>(R.id.tv_source_order_top).visibility = View.VISIBLE
        }


        requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
        // Page 1 replaces the whole list, and later pages append to it.
        if (page == 1) {
            items.clear()
        }
        items.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Delivered on the main thread because it triggers a request and later UI updates; a null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshSourceOrderEvent?) {
        if (event != null) {
            page = 1
            requestOrders()
        }
    }

    override fun bindData() {
        getViewModel()?.orderList?.observe(
            this,
            object : Observer<SourceOrderBean?> {
                override fun onChanged(t: SourceOrderBean?) {
                    // Whichever indicator is running is finished before rendering, so even a null
                    // bean stops the spinner.
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).finishRefresh()
                    }
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).isLoading) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.srRrfesh).finishLoadMore()
                    }
                    // A null bean leaves the list and the empty view unchanged.
                    t?.let { showOrders(it) }
                }
            }
        )
    }

    //    指定viewModel对象
    override fun getViewModel(): SourceOrderModel? = orderModel

}
