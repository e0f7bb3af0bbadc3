/*
 * Shows one travel order in detail and offers the actions its status allows: pay, cancel, refund,
 * delete, contact the provider, and open related pages. initView reads the order number, and
 * listenerViewModel asks the view model to load that order. Every order value the view model emits
 * is passed to bindOrderDetail, which fills the page, starts the payment countdown for unpaid
 * orders and sets which action buttons are visible. Each action calls a view model method and
 * observes one of its LiveData results. When a result arrives, the screen either posts
 * RefreshOrderEvent and closes, or opens the next step.
 */
package com.zenbevio.travels.consumptionManager.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.ImCustomBean
import com.zenbevio.commonlib.event.RefreshOrderEvent
import org.greenrobot.eventbus.EventBus
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.adapter.TraQROrderAdapter
import com.zenbevio.travels.consumptionManager.adapter.TraQROrderHotelAdapter
import com.zenbevio.travels.consumptionManager.bean.TraConOrderInfoBean
import com.zenbevio.travels.consumptionManager.viewmodel.TraConOrderModel
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.serviceManager.activity.HotelActivity
import com.zenbevio.travels.serviceManager.bean.Specification
import com.zenbevio.travels.view.RoundImageView

import com.bumptech.glide.Glide

import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.media.CountDownHelper
import app.media.DecimalUtils
import app.ui.statusdialog.StatusDialog
import app.common.dialog.PhoneDialogs
import app.common.dialog.TwoButtonDialog
import app.navigation.Navigator
import kotlinx.android.synthetic.main.tra_activity_con_order_info.*

@Route(path = "/tra/orderDetail")
class TraConOrderInfoActivity : BaseActivity<TraConOrderModel>() {
    // Copied from the last bound order at the end of bindOrderDetail; the cancel button reads it
    // to choose between a plain cancel (0) and the refund flow (any other value).
    private var orderStatus: Int = 0
    // True only when owner_type is 2. It switches the provider block, the goods-detail target and
    // the title-bar action between the travel agency and the individual provider.
    private var isAgency = false
    // Starts as bean.phone and is replaced by travel_agency_phone for agency orders; only the
    // agency call dialog reads it.
    private var phone: String = ""
    // Holds the single live payment countdown so it can be cancelled before a rebind starts
    // another one and again in onDestroy.
    private var countdownTimer: CountDownHelper? = null
    // Matches the wording of the expand/collapse toggle and the last value passed to
    // orderAdapter.setShowAll.
    private var expanded = false
    // Stays null until an order with at least one specification is bound; every use goes through a
    // safe call.
    private var orderAdapter: TraQROrderAdapter? = null
    // Created once in initView; each bind that has travelers replaces its data with
    // setNewInstance.
    private lateinit var hotelAdapter: TraQROrderHotelAdapter
    private var orderNo = ""
    private val orderModel: TraConOrderModel by lazy {
        createViewModel(this, null, TraConOrderModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_con_order_info
    }

    override fun initListener() {
        super.initListener()
        // Copies the order number on a long press and returns false, so the long press is reported
        // as not consumed.
        tvOrderNo.setOnLongClickListener {
            TextFormat.copyToClipboard(this, orderNo)
            return@setOnLongClickListener false
        }
        // Each view stores the time of its last accepted tap. A new tap counts only if more than
        // 600 ms have passed, so a tap at 1000 ms followed by one at 1400 ms (a 400 ms gap) is
        // dropped.
        tvPay.setOnClickListener {
            if (System.currentTimeMillis() - tvPay.getLastClickTime() > 600) { //过滤掉600毫秒内的连续点击
              tvPay.setLastClickTime(System.currentTimeMillis())
                payOrder(orderNo)
            }
        }
        ivDelOrder.setOnClickListener {
            if (System.currentTimeMillis() - ivDelOrder.getLastClickTime() > 600) { //过滤掉600毫秒内的连续点击
              ivDelOrder.setLastClickTime(System.currentTimeMillis())
                TwoButtonDialog.getInstance(this).showWithButtons("确定删除订单？", "确定", "取消", object : TwoButtonDialog.OnConfirmListener {
                    override fun onConfirm() {
                        deleteOrder(orderNo)
                    }
                })
            }
        }
        tvCancelOrder.setOnClickListener {
            if (System.currentTimeMillis() - tvCancelOrder.getLastClickTime() > 600) { //过滤掉600毫秒内的连续点击
              tvCancelOrder.setLastClickTime(System.currentTimeMillis())
                // Only an unpaid order (status 0) gets a local confirmation and a plain cancel.
                // Any other status starts the refund flow, which fetches its own confirmation text
                // first.
                if (orderStatus == 0) {
                    TwoButtonDialog.getInstance(this).showWithButtons("确定取消订单？", "确定", "取消", object : TwoButtonDialog.OnConfirmListener {
                        override fun onConfirm() {
                            cancelUnpaidOrder(orderNo)
                        }
                    })
                } else {
                    refundOrder(orderNo)
                }
            }
         }
        ll_goods_info.setOnClickListener {
            if (System.currentTimeMillis() - ll_goods_info.getLastClickTime() > 600) { //过滤掉600毫秒内的连续点击
                ll_goods_info.setLastClickTime(System.currentTimeMillis())
                // Agency orders open the agency consumption page with route_service_id. All other
                // orders open the guide page with route_service_agent_id.
                if (isAgency) {
                    val intent = Intent(this, ConsumptionInfoActivity::class.java)
                    intent.putExtra("id", getViewModel()?.orderInfo!!.value?.route_service_id)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, ConsumptionInfoGuideActivity::class.java)
                    intent.putExtra("id", getViewModel()?.orderInfo!!.value?.route_service_agent_id)
                    startActivity(intent)
                }
            }
        }
       ivCallKF.setOnClickListener {
            if (System.currentTimeMillis() - ivCallKF.getLastClickTime() > 600) { //过滤掉600毫秒内的连续点击
              ivCallKF.setLastClickTime(System.currentTimeMillis())
                PhoneDialogs.getInstance(this).showCopyDialog("客服微信", "ExampleSupportId", "复制微信号")
            }
        }
        title_bar.getRightTextView()?.let { rightTextView ->
            rightTextView.setOnClickListener {
                if (System.currentTimeMillis() - rightTextView.getLastClickTime() > 600) { //过滤掉600毫秒内的连续点击
                  rightTextView.setLastClickTime(System.currentTimeMillis())
                    // For agency orders this button dials the agency phone. Otherwise it opens a
                    // chat with guide_user_id, sending a card built from the current order;
                    // nothing happens before an order has loaded.
                    if (isAgency) {
                        PhoneDialogs.getInstance(this).showTitledCallDialog(phone, "旅社电话", "直接拨打")
                    } else {
                        getViewModel()?.orderInfo?.value?.let {
                            val bean = ImCustomBean(it.route_service_agent_id, it.route_title, 4, it.img, it.total_price, "1", it.order_no, it.create_time, it.phone)
                            Navigator.openChat(this, 2, it.guide_user_id, bean)
                        }
                    }
                }
            }
        }
        // This toggle is visible only when there are more than two specifications, and it flips
        // the adapter between its two display modes.
        llShow.setOnClickListener {
            if (System.currentTimeMillis() - llShow.getLastClickTime() > 600) { //过滤掉600毫秒内的连续点击
              llShow.setLastClickTime(System.currentTimeMillis())
                if (expanded) {
                    expanded = false
                    tvDate.text = "展开"
                    orderAdapter?.setShowAll(false)
                } else {
                    expanded = true
                    tvDate.text = "收起"
                    orderAdapter?.setShowAll(true)
                }
            }
        }
        rivHead.setOnClickListener {
            if (System.currentTimeMillis() - rivHead.getLastClickTime() > 600) { //过滤掉600毫秒内的连续点击
              rivHead.setLastClickTime(System.currentTimeMillis())
                openProviderPage()
            }
        }
        tvName.setOnClickListener {
            if (System.currentTimeMillis() - tvName.getLastClickTime() > 600) { //过滤掉600毫秒内的连续点击
              tvName.setLastClickTime(System.currentTimeMillis())
                openProviderPage()
            }
        }
        // This row is visible only when is_has_other_guide is 1; it opens the home page of the
        // agency's guide.
        rl_guide_info.setOnClickListener {
            val intent = Intent(this, HomePageActivity::class.java)
            intent.putExtra("id", getViewModel()?.orderInfo?.value?.travel_agency_guide_user_id)
            startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        // The order number is read once here; listenerViewModel passes this field to
        // loadOrderInfo.
        orderNo = intent.getStringExtra("orderNo")
        rv_traveler_info.layoutManager = LinearLayoutManager(rv_traveler_info.context)
        hotelAdapter = TraQROrderHotelAdapter(1, R.layout.tra_item_order_qr_hotel)
        rv_traveler_info.adapter = hotelAdapter
    }

    override fun getViewModel(): TraConOrderModel? {
        return orderModel
    }

    override fun listenerViewModel() {
        // Starts the load and subscribes to the result. Later reloads (after the countdown ends or
        // from onNewIntent) reach the page through this same observer.
        getViewModel()?.loadOrderInfo(orderNo)
        getViewModel()?.orderInfo?.observe(this) {
            it?.let { orderInfo ->
                bindOrderDetail(orderInfo)
            }
        }
    }

    private fun bindOrderDetail(bean: TraConOrderInfoBean) {
        phone = bean.phone
        // Agency status is recomputed on every bind so that a reload can switch the layout branch.
        isAgency = bean.owner_type == 2
        val time = bean.remaining_time
        tvOrderState.text = bean.status_text
        if (bean.order_status != 0) {
            tvOrderPay.visibility = View.GONE
        } else {
            tvOrderPay.visibility = View.VISIBLE
            tvOrderPay.text = "剩余" + time.i + ":" + time.s + "自动取消订单"
            // The countdown uses hours, minutes and seconds, while the label above shows only
            // minutes and seconds. For h=0, i=14, s=30: 0*3600 + 14*60 + 30 = 870 seconds.
            val totalSeconds = (time.h.toInt() * 60 * 60) + (time.i.toInt() * 60) + time.s.toInt()
            // A bind can happen again while a timer is still running; cancelling first keeps two
            // timers from writing to tvOrderPay.
            countdownTimer?.cancel()
            countdownTimer = CountDownHelper(tvOrderPay, totalSeconds, 1)
            countdownTimer?.run {
                start()
                setListener(object : CountDownHelper.FinishListener {
                    override fun onFinish() {
                        // When the countdown ends, the order is reloaded so that its new status
                        // rebinds the page.
                        getViewModel()?.loadOrderInfo(orderNo)
                    }
                })
            }
        }
        if (!isAgency) {
            tvName.text = bean.name
            Glide.with(this).load(bean.avatar).circleCrop().override(100, 100).into(rivHead)
            tra_route_flag_u.setImageResource(R.mipmap.ic_flag_daren)
        } else {
            title_bar.setRightText("联系旅社")
            tra_route_flag.setImageResource(R.mipmap.ic_flag_hotel_route)
            // The agency phone overrides bean.phone, so the title-bar call dialog dials the
            // agency.
            phone = bean.travel_agency_phone
            tvName.text = bean.travel_agency_name
            Glide.with(this).load(bean.travel_agency_pic).circleCrop().override(100, 100).into(rivHead)
            if (bean.is_has_other_guide == 1) {
                rl_guide_info.visibility = View.VISIBLE
                Glide.with(this).load(bean.travel_agency_guide_avatar).circleCrop().override(100, 100).into(ivGuideHead)
                tvGuideName.text = bean.travel_agency_guide_name
                tvGuidePrice.run {
                    SpanUtils.with(this)
                        .append("¥").setFontSize(11, true).setBold()
                        .append(TextFormat.formatMoneyString(bean.travel_agency_guide_fee)).setFontSize(15, true).setBold()
                        .append("\n专属导游费用").setFontSize(11, true).setForegroundColor(ContextCompat.getColor(this@TraConOrderInfoActivity, R.color.tra_color_7a8087))
                        .create()
                }
            }
        }
        // The traveler section is shown only when the list has entries. The adapter receives a
        // mutable copy of the list.
        if (bean.traveler_list.size > 0) {
            ll_traveler_info.visibility = View.VISIBLE
            hotelAdapter.setNewInstance(bean.traveler_list.toMutableList())
        }
        // Empty comments leave the message view's existing text unchanged.
        if (!TextUtils.isEmpty(bean.leave_comments))
            tv_message.text = bean.leave_comments
        Glide.with(this).load(bean.img).override(200, 200).into(rivImg.setType(RoundImageView.TYPE_ROUND_RECT))
        tv_tra_days.text = String.format(getString(R.string.tra_days), bean.days)
        tvTitle.text = getString(R.string.space_format_4, bean.route_title)
        tvAddress.text = bean.destination
        tvOutDate.text = bean.travel_time
        tvOutPerson.text = bean.people_of_number.toString() + "人"
        tvOther.text = bean.category
        // The price block shows the yuan sign, the formatted seller price, a label line and the
        // head count. For 3 people the last line is X3.
        tvPrice.run {
            SpanUtils.with(this)
                .append("¥").setFontSize(11, true).setBold().setForegroundColor(ContextCompat.getColor(this@TraConOrderInfoActivity, R.color.tra_color_2e3033))
                .append(DecimalUtils.instance.formatNumber(bean.seller_price)).setFontSize(15, true).setBold().setForegroundColor(ContextCompat.getColor(this@TraConOrderInfoActivity, R.color.tra_color_2e3033))
                .append("\n销售价").append("\nX" + bean.people_of_number).create()
        }
        tvPhone.text = "联系方式：" + bean.contact_number
        tvCounts.text = "联系人：" + bean.contact_name
        tvPriceY.text = DecimalUtils.instance.formatTwoDecimals(bean.total_price.toDouble())
        tvPriceN.text = DecimalUtils.instance.formatTwoDecimals(bean.actual_price.toDouble())
        tvOrderNo.text = bean.order_no
        tvCreatOrderTime.text = bean.create_time
        tvpayTime.text = bean.pay_time
        // An empty refund total is shown as 0.00 without being parsed; any other value is parsed
        // as a Double and formatted to two decimals.
        tvPriceOut.text = if (bean.refund_total.isEmpty()) "0.00" else DecimalUtils.instance.formatTwoDecimals(bean.refund_total.toDouble())
        tvRefundDetailedText.text = bean.refund_detailed_text
        tvOrderTime.text = bean.order_time
        //旅社项目或领队项目
        val specificationList: ArrayList<Specification> = ArrayList()
        // Route specifications come first and agent specifications follow, so the adapter keeps
        // that order. For example, 2 route items plus 1 agent item gives 3 entries, which shows
        // the expand toggle.
        if (bean.specification.isNotEmpty()) {
            specificationList.addAll(bean.specification)
        }
        if (bean.agent_specification.isNotEmpty()) {
            specificationList.addAll(bean.agent_specification)
        }
        if (specificationList.size > 2) {
            llShow.visibility = View.VISIBLE
        } else {
            llShow.visibility = View.GONE
        }
        // A new adapter is created on each bind that has specifications. With none, the section
        // shows a fixed text saying there are none instead.
        if (specificationList.size > 0) {
            orderAdapter = TraQROrderAdapter(this, specificationList)
            rvOther.layoutManager = LinearLayoutManager(this)
            rvOther.adapter = orderAdapter
        } else {
            tv_other_pro.text = "另购项目：\n\n" + "无"
        }
        orderStatus = bean.order_status
        updateOrderStatusViews(orderStatus, bean.travel_status, bean.status_text)
    }

    // Sets which order-status action views are visible. The status text is set here too.
    private fun updateOrderStatusViews(
        orderStatus: Int,
        travelStatus: Int,
        statusText: String
    ) {
        tvOrderState.text = statusText
        // These five views are hidden first, so each status only needs to turn on its own views.
        // llPayTime, llPriceN, llPriceOut and ivCallKF are not reset here and keep whatever
        // visibility they had before.
        llOrderState.visibility = View.GONE
        tvPay.visibility = View.GONE
        ivDelOrder.visibility = View.GONE
        tvCancelOrder.visibility = View.GONE
        llOrderTime.visibility = View.GONE
        when (orderStatus) {
            0 -> {
                llOrderState.visibility = View.VISIBLE
                tvPay.visibility = View.VISIBLE
                llPayTime.visibility = View.GONE  //付款时间
                tvCancelOrder.visibility = View.VISIBLE
                llPriceN.visibility = View.GONE  //实际支付
            }
            1 -> {
                llOrderState.visibility = View.VISIBLE
                tvCancelOrder.visibility = View.VISIBLE
            }
            2 -> {
                llOrderState.visibility = View.VISIBLE
                ivDelOrder.visibility = View.VISIBLE
                llOrderTime.visibility = View.VISIBLE  //订单完成时间
            }

            3 -> {
                llOrderState.visibility = View.VISIBLE
                ivDelOrder.visibility = View.VISIBLE
                llOrderTime.visibility = View.VISIBLE //订单完成时间
                llPriceOut.visibility = View.VISIBLE  //退款金额
            }
            4 -> {
                llPriceN.visibility = View.VISIBLE
                llOrderState.visibility = View.VISIBLE
                ivCallKF.visibility = View.VISIBLE
            }
            5 -> {
                llOrderState.visibility = View.VISIBLE
                ivDelOrder.visibility = View.VISIBLE
                llPayTime.visibility = View.GONE  //付款时间
                llOrderTime.visibility = View.VISIBLE  //订单完成时间
                llPriceN.visibility = View.GONE  //实际支付
            }
        }

        // The travel status is applied after the order status and wins. Value 1 hides both delete
        // and cancel, so an order with status 1 and travel status 1 shows only the status row.
        // Value 2 always shows delete.
        when (travelStatus) {
            1 -> {
                ivDelOrder.visibility = View.GONE
                tvCancelOrder.visibility = View.GONE
            }
            2 -> {
                ivDelOrder.visibility = View.VISIBLE
            }
        }
    }


    private fun cancelUnpaidOrder(orderNumber: String) { // 取消未支付订单
        // After the abort request is sent, the next emission of result posts a refresh event and
        // closes the screen.
        getViewModel()?.abortOrder(orderNumber)
        getViewModel()?.result?.observe(this) {
           EventBus.getDefault().post(RefreshOrderEvent())
            this.finish()
        }
    }


    // Called only from the refund confirmation dialog, after the user has read the refund details.
    private fun cancelPaidOrder(orderNumber: String) { // 退款
        getViewModel()?.cancelOrder(orderNumber)
        getViewModel()?.result?.observe(this) {
          EventBus.getDefault().post(RefreshOrderEvent())
            this.finish()
        }
    }

    private fun refundOrder(orderNumber: String) {
        // LiveData delivers its current value to a new observer. The value saved here lets the
        // observer skip that old module, so the dialog opens only for the freshly loaded one.
        val previous = getViewModel()?.dataModule?.value
        // Removing earlier observers first means repeated taps do not stack several dialog
        // observers.
        getViewModel()?.dataModule?.removeObservers(this)
        getViewModel()?.loadDataModule(orderNumber)
        getViewModel()?.dataModule?.observe(this) { moudle ->
            moudle?.takeIf { m -> m !== previous }?.let {
                // The fetched module's data is the dialog body; confirming it starts the
                // paid-order cancellation.
                TwoButtonDialog.getInstance(this).showContent(it.data, object : TwoButtonDialog.OnConfirmListener {
                    override fun onConfirm() {
                        cancelPaidOrder(orderNumber)
                    }
                })
            }

        }
    }

    // Runs after the delete confirmation. It ends the same way as the cancel flows, with a refresh
    // event and then finish.
    private fun deleteOrder(orderNumber: String) {
        getViewModel()?.deleteOrder(orderNumber)
        getViewModel()?.result?.observe(this) {
          EventBus.getDefault().post(RefreshOrderEvent())
            this.finish()
        }
    }


    private fun openProviderPage() {
        getViewModel()?.orderInfo?.value?.let { orderInfo ->
            if (orderInfo.owner_type == 1) {
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("id", orderInfo.guide_user_id)
                startActivity(intent)
            } else {
                val intent = Intent(this, HotelActivity::class.java)
                intent.putExtra("id", orderInfo.travel_agency_user_id)
                startActivity(intent)
            }
        }
    }


    private fun payOrder(orderNumber: String) {
        // The same snapshot-and-compare step as in refundOrder: a payment object left from an
        // earlier tap is replayed on observe but ignored, so only the new one opens the payment
        // page.
        val previous = getViewModel()?.createOrderData?.value
        getViewModel()?.createOrderData?.removeObservers(this)
        getViewModel()?.createOrder(orderNumber)
        getViewModel()?.createOrderData?.observe(this) {
            it?.takeIf { d -> d !== previous }?.let { order -> Navigator.openMallPay(this, order) }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so that no tick or finish callback runs after the activity is gone.
        countdownTimer?.let {
            it.cancel()
        }
        StatusDialog.getInstance(this).dismissDialog()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra falls back to "0". Reloading through the existing observer rebinds the
        // whole page for the new order.
        this.orderNo = intent?.getStringExtra("orderNo") ?: "0"
        getViewModel()?.loadOrderInfo(this.orderNo)
    }

}
