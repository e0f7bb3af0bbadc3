/*
 * Shows a paged list of orders of one type and sends order actions such as pay, cancel and delete
 * through TraConOrderModel. A refresh or load-more calls loadOrderPage, and the orderData observer
 * in bindData appends each returned page to mOrderData. mPageNum holds the next page to request
 * and is checked against mTotalPage from the last reply. mCurrentOrderId keeps the order an action
 * started on, so a later dialog confirm can act on that same order. A non-null result, or a
 * RefreshOrderEvent, reloads the list from page 1.
 */
package com.zenbevio.travels.consumptionManager.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.event.RefreshOrderEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.activity.TraConOrderInfoActivity
import com.zenbevio.travels.consumptionManager.adapter.TraConOrderAdapter
import com.zenbevio.travels.consumptionManager.bean.ConOrderItemBean
import com.zenbevio.travels.consumptionManager.viewmodel.TraConOrderModel
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.serviceManager.activity.HotelActivity

import app.navigation.Navigator
import app.common.dialog.PhoneDialogs
import app.common.dialog.TwoButtonDialog

import kotlinx.android.synthetic.main.tra_fragment_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The default of 0 lets the fragment be built with no arguments.
 */
class TraConOrderFragment(type: Int = 0) : BaseFragment<TraConOrderModel>() {

    init {
        // The type lives in the arguments, which the system hands back when it re-creates the
        // fragment through the no-argument constructor.
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * This is created in initView, and the bindData observers use it, so it must exist before any
     * data arrives.
     */
    private lateinit var orderAdapter: TraConOrderAdapter
    /**
     * Refresh resets this to 1, and it only goes up when a reply brings a non-empty page.
     */
    private var mPageNum = 1
    private var mTotalPage = 1
    /**
     * The adapter gets this same list instance, so it must never be reassigned; edits plus
     * notifyDataSetChanged update the rows.
     */
    private var mOrderData: MutableList<ConOrderItemBean> = mutableListOf()
    /**
     * 订单类型
     */
    private val mOrderType get() = arguments?.getInt("type") ?: 0
    private var mCurrentOrderId = ""

    override fun getLayoutId() = R.layout.tra_fragment_order

    override fun initView() {
        super.initView()

        // Registers this fragment so that onRefreshEvent receives RefreshOrderEvent.
        EventBus.getDefault().register(this)

        orderAdapter = TraConOrderAdapter(activity, mOrderData)
        rvOrder.layoutManager = LinearLayoutManager(context)
        rvOrder.adapter = orderAdapter
        // Opens the order detail screen, passing an empty string when order_no is null.
        orderAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            Intent(activity, TraConOrderInfoActivity::class.java).apply {
                putExtra("orderNo", orderAdapter.getItem(position).order_no ?: "")
                startActivity(this)
            }
        })

        srRrfesh.autoRefresh()

        orderAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            val itemData = orderAdapter.data[position]

            when (view.id) {
                R.id.tvPay -> { //支付
                    startPay(itemData.order_no)
                }

                R.id.llJumpGJ -> { //联系导游or 查看详情
                    // owner_type 1 opens HomePageActivity with guide_user_id. Any other value
                    // opens HotelActivity with travel_agency_user_id.
                    if (itemData.owner_type == 1) {
                        // 导游
                        Intent(activity, HomePageActivity::class.java).apply {
                            putExtra("id",itemData.guide_user_id)
                            startActivity(this)
                        }
                    } else {
                        //旅行社
                        val intent = Intent()
                        intent.putExtra("id",itemData.travel_agency_user_id)
                        if (intent.component == null) {
                            intent.setClass(context!!, HotelActivity::class.java)
                        }
                        startActivity(intent)
                    }
                }
                R.id.tvCancelOrder -> {
                    // Status 0 asks no question here; the confirm dialog comes later from the
                    // dataModule observer. Any other status is confirmed first, then goes to
                    // cancelOrder.
                    if (itemData.status == 0) {//未支付订单
                        cancelUnpaidOrder(itemData.order_no)
                    } else {

                        TwoButtonDialog.getInstance(context as Activity)
                            .showContent(
                                "您确定取消订单？",
                                object : TwoButtonDialog.OnConfirmListener {
                                    override fun onConfirm() {
                                        cancelOrder(itemData.order_no)
                                    }
                                })
                    }
                }
                R.id.ivDelOrder -> {

                    TwoButtonDialog.getInstance(context as Activity).showWithButtons(
                        "确定删除订单？",
                        "确定",
                        "取消",
                        object : TwoButtonDialog.OnConfirmListener {
                            override fun onConfirm() {
                                deleteOrder(itemData.order_no)
                            }
                        })
                }
                R.id.ivCallKFBtn -> {
                    PhoneDialogs.getInstance(activity!!).showCopyDialog(
                        "客服微信",
                        "example_account_id",
                        "复制微信号"
                    )
                }
            }
        })
    }

    /**
     * The created order comes back through the createOrderData observer, which opens the pay
     * screen.
     */
    private fun startPay(orderNo: String) {
        mCurrentOrderId = orderNo
        mViewModel?.createOrder(orderNo)
    }

    override fun getViewModel() = mViewModel
    /**
     * The view model is built on first access, and getViewModel returns this same instance.
     */
    val mViewModel: TraConOrderModel? by lazy {
        createViewModel(this, modelClass = TraConOrderModel::class.java)
    }

    override fun bindData() {
        // The spinner to stop is picked from mPageNum before it is updated: page 1 ends a refresh
        // and any later page ends a load-more. A null reply only stops the spinner.
        mViewModel?.orderData?.observe(this) {
            if (mPageNum == 1){
                srRrfesh.finishRefresh()
            }else{
                srRrfesh.finishLoadMore()
            }
            if (null == it) return@observe
            mTotalPage = it.total_page
            val list = it.list
            // Example: total_page is 3. Replies for pages 1, 2 and 3 move mPageNum to 2, 3 and 4,
            // and the next load-more sees 4 > 3 and shows no more data.
            if (!list.isNullOrEmpty()) {
                llEmpty.visibility = View.GONE
                if (mPageNum == 1) {
                    mOrderData.clear()
                }
                mPageNum += 1
                mOrderData.addAll(list)
                orderAdapter.notifyDataSetChanged()
            } else if (mPageNum == 1) {
                llEmpty.visibility = View.VISIBLE
                mOrderData.clear()
                orderAdapter.notifyDataSetChanged()
            }
        }

        // Shows the returned data text in a confirm dialog. Confirming calls payOrder on the order
        // that cancelUnpaidOrder recorded.
        mViewModel?.dataModule?.observe(this) {
            it?.let {
                TwoButtonDialog.getInstance(context as Activity).showContent(
                    it.data,
                    object : TwoButtonDialog.OnConfirmListener{
                        override fun onConfirm() {
                            payOrder(mCurrentOrderId)
                        }
                    })
            }
        }

        // Any non-null result, whichever view model call posted it, reloads the list from page 1.
        mViewModel?.result?.observe(this){
            if (it != null){
                mPageNum = 1
                loadOrderPage()
            }
        }

        // Hands the created order to Navigator.openMallPay.
        mViewModel?.createOrderData?.observe(this){
            it?.let { order -> Navigator.openMallPay(context,order) }
        }
    }

    override fun initListener() {
        super.initListener()
        srRrfesh.setOnRefreshListener {
            // A pull-to-refresh restarts paging, so the next reply replaces the list instead of
            // adding to it.
            mPageNum = 1
            loadOrderPage()
        }
        srRrfesh.setOnLoadMoreListener {
            // Another page is requested only while mPageNum, the next page, is within total_page
            // from the last reply. Otherwise the footer switches to the no-more-data state.
            if (mPageNum <= mTotalPage) {
                loadOrderPage()
            } else {
                it.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Despite the name, this sends the order to abortOrder on the view model.
     */
    private fun payOrder(orderNo:String){
        mCurrentOrderId = orderNo
        mViewModel?.abortOrder(orderNo)
    }

    private fun cancelOrder(orderNo: String) { //取消已经支付订单的
        mViewModel?.cancelOrder(orderNo)
    }

    private fun cancelUnpaidOrder(orderNo: String) {
        mCurrentOrderId = orderNo
        mViewModel?.loadDataModule(orderNo)
    }

    private fun deleteOrder(orderNo: String) {
        mCurrentOrderId =  orderNo
        mViewModel?.deleteOrder(orderNo)
    }

    /**
     * Type 0 and any unknown type map to "all", 1 to "toBePaid" and 2 to "toTravel". Pages hold 15
     * orders each.
     */
    private fun loadOrderPage() {
        val selectType = when (mOrderType) {
            0 -> {
                "all"
            }
            1 -> {
                "toBePaid"
            }
            2 -> {
                "toTravel"
            }
            else -> {
                "all"
            }
        }
        mViewModel?.loadOrderList(selectType, mPageNum, 15)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the main thread and reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshOrderEvent) {
        mPageNum = 1
        loadOrderPage()
    }
}
