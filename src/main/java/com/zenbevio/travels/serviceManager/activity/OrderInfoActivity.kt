/*
 * Shows one guide-side service order: it loads the order by the number passed in the intent, binds
 * its fields into the layout and offers accept, reject and delete actions. initView must run
 * before listenerViewModel, because it reads orderNo and creates hotelAdapter, and both are used
 * once data arrives. Each button sends a status change through ServiceOrderModel. The statusData
 * observer either reloads the order, which runs bindOrderInfo again, or closes the screen after a
 * delete. bindOrderInfo caches owner and phone data in fields that the click handlers read later,
 * so the buttons act on the most recently bound order.
 */
package com.zenbevio.travels.serviceManager.activity

import android.content.Intent
import com.bumptech.glide.Glide
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.event.RefreshOrderEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.adapter.TraQROrderAdapter
import com.zenbevio.travels.consumptionManager.adapter.TraQROrderHotelAdapter
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.serviceManager.bean.ServiceOrderInfoBean
import com.zenbevio.travels.serviceManager.bean.Specification
import com.zenbevio.travels.serviceManager.viewmodel.ServiceOrderModel
import com.zenbevio.travels.view.RoundImageView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import app.common.dialog.SubmitDialog
import app.common.dialog.SubmitDialog.SubmitListener
import app.media.DecimalUtils
import app.navigation.Navigator
import app.util.ScreenUtils2
import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime
import kotlin.math.abs

@Route(path = "/tra/orderDetailGuide")
class OrderInfoActivity : BaseActivity<ServiceOrderModel>() {

    /**
     * Order number from the "orderNo" intent extra. Every load, status update and delete uses it,
     * and it is shown in tvOrderNo.
     */
    private var orderNo = ""
    /**
     * Expand state of the extra-items list. It outlives rebinds, so a reload keeps the list
     * expanded or collapsed as the user left it.
     */
    private var isCollapsed = true
    /**
     * Copied from is_myself on each bind. When it is 0, accepting goes through a SubmitDialog
     * first instead of updating straight away.
     */
    private var isMyself = 0
    /**
     * True when owner_type is 2. It switches the price label and the guide block, and hides accept
     * and reject whatever the order status.
     */
    private var isAgencyRoute = false

    /** 触发渐变的滚动距离 */
    private var scrollThreshold: Int = 0
    /**
     * Set from the order's phone on every bind.
     */
    private var phone: String = ""
    /**
     * Resource phone from the last bind. The accept confirmation dialog shows it when isMyself is
     * 0.
     */
    private var resourcePhone: String = ""

    /**
     * Extra items for the current bind: the agent specifications come first, then the order
     * specifications. The list is cleared and refilled on each bind.
     */
    private var specifications:MutableList<Specification> = mutableListOf()
    /**
     * Created only when the bound order has at least one specification. It stays null before that,
     * so the expand toggle calls it with ?.
     */
    private var otherAdapter: TraQROrderAdapter? = null
    /**
     * Created in initView. bindOrderInfo relies on it being ready before the first order arrives.
     */
    private lateinit var hotelAdapter: TraQROrderHotelAdapter

    /**
     * Created lazily on first access. listenerViewModel is usually the first place that reads it.
     */
    override val viewModel: ServiceOrderModel? by lazy {
        createViewModel(this, modelClass = ServiceOrderModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_order_info
    }

    /**
     * Every handler ignores a tap within 600 ms of the last accepted one. The last time is stored
     * on the view itself through setLastClickTime.
     */
    override fun initListener() {
        super.initListener()
        val tvty = findViewById<TextView>(R.id.tvTY);
        tvty.setOnClickListener {
            if (System.currentTimeMillis() - tvty.getLastClickTime() > 600) {
                tvty.setLastClickTime(System.currentTimeMillis())
                // When isMyself is 0, the update only runs from the dialog's onClick callback.
                // Otherwise type 1 is sent at once.
                if (isMyself == 0) {
                    SubmitDialog.getInstance(this).showSubmitDialog(resourcePhone,
                        object : SubmitListener {
                            override fun onClick() {
                                updateOrderStatus(orderNo, 1)
                            }
                        })
                } else {
                    updateOrderStatus(orderNo, 1)
                }

            }
        }
        val tvjj = findViewById<TextView>(R.id.tvJJ)
        tvjj.setOnClickListener {
            if (System.currentTimeMillis() - tvjj.getLastClickTime() > 600) {
                tvjj.setLastClickTime(System.currentTimeMillis())
                // The action sits in the cancel listener, so it runs from the button that gets the
                // first button text. The confirm listener is null, so the other button only
                // dismisses the dialog. Type 2 is the status change that is later seen as 2 on
                // statusData.
                val dialog = XPopup.Builder(this)
                    .asConfirm(
                        "", "订单是否拒绝？", "是", "否", null, object : OnCancelListener {
                            override fun onCancel() {
                                updateOrderStatus(orderNo, 2)
                            }
                        }, false,
                        R.layout._xpopup_center_impl_confirm
                    )
                // The three text colours are set after the popup is built and before show, and
                // they apply to this dialog instance only.
                dialog.cancelTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tra_color_a8b1ba
                    )
                );
                dialog.contentTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tra_color_2e3033
                    )
                );
                dialog.confirmTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tra_color_006aef
                    )
                );

                dialog.show()
            }
        }
        val tvdelorder = findViewById<TextView>(R.id.tvDelorder)
        tvdelorder.setOnClickListener {
            if (System.currentTimeMillis() - tvdelorder.getLastClickTime() > 600) {
                tvdelorder.setLastClickTime(System.currentTimeMillis())
                // Same dialog setup as reject, but the cancel-side button calls deleteOrder. A
                // resulting status of 3 closes this screen.
                val dialog = XPopup.Builder(this)
                    .asConfirm(
                        "", "确定删除订单？", "是", "否", null, object : OnCancelListener {
                            override fun onCancel() {
                                deleteOrder(orderNo)
                            }
                        }, false,
                        R.layout._xpopup_center_impl_confirm
                    )
                dialog.cancelTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tra_color_a8b1ba
                    )
                );
                dialog.contentTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tra_color_2e3033
                    )
                );
                dialog.confirmTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tra_color_006aef
                    )
                );

                dialog.show()
            }
        }
        // The title bar may return no right text view. In that case no chat entry is wired.
        val rightTextView = findViewById<TitleBarView>(R.id.title_bar).getRightTextView()
        if (rightTextView != null) {
            rightTextView.setOnClickListener {
                if (System.currentTimeMillis() - rightTextView.getLastClickTime() > 600) {
                    rightTextView.setLastClickTime(System.currentTimeMillis())
                    // The user id is read when the tap happens, so it is null until the first
                    // order has loaded.
                    Navigator.openChat(
                        this,
                        1,
                        viewModel?.orderInfoData?.value?.user_id,
                        null
                    );
                }
            }
        }
        val tvOpen = findViewById<TextView>(R.id.tvOpen)
        tvOpen.setOnClickListener {
            if (System.currentTimeMillis() - tvOpen.getLastClickTime() > 600) {
                tvOpen.setLastClickTime(System.currentTimeMillis())
                // While isCollapsed is true, tvMore is shown and the adapter is
                // told setShowAll(false). Each tap flips both the label and the flag.
                if (isCollapsed) {
                    val tvOpen = findViewById<TextView>(R.id.tvOpen)
                    val tvMore = findViewById<TextView>(R.id.tvMore)
                    tvOpen.text = "收起"
                    isCollapsed = false
                    tvMore.visibility = View.GONE;
                    otherAdapter?.setShowAll(true);
                } else {
                    val tvOpen = findViewById<TextView>(R.id.tvOpen)
                    val tvMore = findViewById<TextView>(R.id.tvMore)
                    tvOpen.text = "展开"
                    isCollapsed = true
                    tvMore.visibility = View.VISIBLE;
                    otherAdapter?.setShowAll(false);
                }
            }
        }
        // Opens HomePageActivity for the agency guide. The id comes from the order currently held
        // by the view model and may be null before loading.
        val rlGuideInfo = findViewById<RelativeLayout>(R.id.rl_guide_info)
        rlGuideInfo.setOnClickListener {
            val intent = Intent(this, HomePageActivity::class.java).apply {
                putExtra("id", viewModel?.orderInfoData?.value?.travel_agency_guide_user_id)
            }

            startActivity(intent)
        }

    }

    override fun initView() {
        super.initView()
        // The !! throws if the activity was started without an "orderNo" extra.
        orderNo = intent.getStringExtra("orderNo")!!
        // Distance in pixels over which the header background fades in, derived from 150 dp.
        scrollThreshold = ScreenUtils2.dp2px(this, 150f)
        val rvTravelerInfo = findViewById<RecyclerView>(R.id.rv_traveler_info)
        with(rvTravelerInfo) {
            layoutManager = LinearLayoutManager(context)
            hotelAdapter = TraQROrderHotelAdapter(1, R.layout.tra_item_order_qr_hotel)
            adapter = hotelAdapter
        }

        // 监听NestedScrollView的滚动事件
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            // 计算透明度逐渐变化
            val absScrollY = abs(scrollY)
            // Fade example: with a threshold of 450 px, scrollY 225 gives alpha 0.5. Any scroll at
            // or past 450 pins alpha at 1.
            if (absScrollY < scrollThreshold) {
                // 越向上滑动，alpha越接近1
                val alpha = absScrollY.toFloat() / scrollThreshold
                findViewById<View>(R.id.iv_background).alpha = if (alpha > 1) 1f else alpha
            } else {
                findViewById<View>(R.id.iv_background).alpha = 1f
            }

            // 当滚动超过一定距离时，调整订单状态的可见性
            if (absScrollY > (scrollThreshold / 4)) {
                findViewById<TextView>(R.id.tvOrderState).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvOrderState).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The load is started before observing. Because LiveData hands the latest value to a new
     * observer, an early result is still bound.
     */
    override fun listenerViewModel() {
        viewModel?.loadOrderInfo(orderNo)
        viewModel?.orderInfoData?.observe(this) {
            if (null != it) {
                bindOrderInfo(it)
            }
        }
        // Every non-null status posts RefreshOrderEvent so other screens can refresh. Statuses 1
        // and 2 (accept and reject) reload this order, and 3 (delete) closes the screen.
        viewModel?.statusData?.observe(this) {
            if (null != it) {
                org.greenrobot.eventbus.EventBus.getDefault().post(RefreshOrderEvent());
                if (it == 1 || it == 2) {
                    viewModel?.loadOrderInfo(orderNo)
                } else if (it == 3) {
                    finish()
                }
            }
        }
    }

    /**
     * The fixed 3 is the value the statusData observer treats as "deleted, finish".
     */
    private fun deleteOrder(orderNo: String) {
        viewModel?.deleteOrder(orderNo, 3)
    }

    private fun updateOrderStatus(orderNo: String, type: Int) {
        viewModel?.updateOrderStatus(orderNo, type)
    }

    /**
     * Runs on every orderInfoData emission, including reloads after accept or reject. Any view it
     * changes must therefore be set both ways, or reset first, to avoid leftovers from the
     * previous bind.
     */
    private fun bindOrderInfo(orderInfoBean: ServiceOrderInfoBean) {
        // These fields are refreshed here before any view work, so the click handlers see the
        // values of this order.
        isAgencyRoute = orderInfoBean.owner_type == 2
        isMyself = orderInfoBean.is_myself
        resourcePhone = orderInfoBean.resource_phone
        phone = orderInfoBean.phone

        if (isAgencyRoute) {
            findViewById<TextView>(R.id.tv_price_type).text = "线路价"
            findViewById<ImageView>(R.id.iv_flag_route).setImageResource(R.mipmap.ic_flag_hotel_route)

            // The guide card is shown only for agency routes that have another guide. Its fee is
            // formatted as a small ¥ sign, a larger bold amount and a grey caption on a second
            // line.
            if (orderInfoBean.is_has_other_guide == 1) {// 有其他导游
                findViewById<RelativeLayout>(R.id.rl_guide_info).visibility = View.VISIBLE
                Glide.with(this)
                    .load(orderInfoBean.travel_agency_guide_avatar)
                    .centerCrop()
                    .override(100, 100)
                    .into(findViewById<RoundImageView>(R.id.ivGuideHead))
                findViewById<TextView>(R.id.tvGuideName).text = orderInfoBean.travel_agency_guide_name
                SpanUtils.with(findViewById<TextView>(R.id.tvGuidePrice))
                    .append("¥")
                    .setFontSize(11, true).setBold()
                    .append(TextFormat.formatMoneyString(orderInfoBean.travel_agency_guide_fee))
                    .setFontSize(15, true).setBold()
                    .append("\n专属导游费用")
                    .setFontSize(11, true)
                    .setForegroundColor(ContextCompat.getColor(this@OrderInfoActivity, R.color.tra_color_7a8087))
                    .create()
            }
        }
        // The traveler section is made visible only when the list has entries. Its rows are handed
        // to hotelAdapter as a new mutable copy of the list.
        if (orderInfoBean.traveler_list.size > 0) {
            findViewById<LinearLayout>(R.id.ll_traveler_info).visibility = View.VISIBLE
            hotelAdapter.setNewInstance(orderInfoBean.traveler_list.toMutableList())
        }


        // An empty comment leaves whatever text tv_message already has.
        if (!TextUtils.isEmpty(orderInfoBean.leave_comments)) {
            findViewById<TextView>(R.id.tv_message).text = orderInfoBean.leave_comments
        }

        Glide.with(this)
            .load(orderInfoBean.avatar)
            .centerCrop()
            .override(100, 100)
            .into(findViewById<RoundImageView>(R.id.rivHead))
        val tvPhone = findViewById<TextView>(R.id.tvPhone)
        tvPhone.text = "联系方式：" + orderInfoBean.contact_number
        val tvCounts = findViewById<TextView>(R.id.tvCounts)
        tvCounts.text = "联系人：" + orderInfoBean.contact_name
        val tvName = findViewById<TextView>(R.id.tvName)
        tvName.text = orderInfoBean.name
        Glide.with(this)
            .load(orderInfoBean.img)
            .override(200, 200)
            .into(findViewById<RoundImageView>(R.id.rivImg).setType(RoundImageView.TYPE_ROUND_RECT))
        findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.space_format_4, orderInfoBean.route_title)
        findViewById<TextView>(R.id.tvAddress).text = orderInfoBean.destination
        findViewById<TextView>(R.id.tvOutDate).text = orderInfoBean.travel_time
        // The people count appears twice: here with a suffix and in tvCount prefixed by "X".
        findViewById<TextView>(R.id.tvOutNum).text = orderInfoBean.people_of_number.toString() + "人"
        findViewById<TextView>(R.id.tvOther).text = orderInfoBean.category
        findViewById<TextView>(R.id.tvOrderState).text = orderInfoBean.status_text
        val tvdays = findViewById<TextView>(R.id.tv_tra_days)
        tvdays.text = String.format(getString(R.string.tra_days), orderInfoBean.days)
        findViewById<TextView>(R.id.tvPrice).text =
            DecimalUtils.formatNumber(orderInfoBean.seller_price)
        findViewById<TextView>(R.id.tvCount).text = "X" + orderInfoBean.people_of_number
        findViewById<TextView>(R.id.tvPriceY).text =
            DecimalUtils.formatNumber(orderInfoBean.total_price)
        findViewById<TextView>(R.id.tvPriceN).text =
            DecimalUtils.formatNumber(orderInfoBean.actual_price)
        findViewById<TextView>(R.id.tvInPrice).text =
            DecimalUtils.formatNumber(orderInfoBean.income_money)
        findViewById<TextView>(R.id.tvOutPrice).text =
            DecimalUtils.formatNumber(orderInfoBean.refund_total)
        findViewById<TextView>(R.id.tvOrderNo).text = orderNo
        findViewById<TextView>(R.id.tvCreatOrderTime).text = orderInfoBean.create_time
        findViewById<TextView>(R.id.tvpayTime).text = orderInfoBean.pay_time
        findViewById<TextView>(R.id.tvOrderTime).text = orderInfoBean.order_time
        // Baseline before the status switch: the income and refund rows and all three action
        // buttons are hidden, and the fee block is shown. Each status then turns on only what it
        // needs, so a reload never keeps buttons from the previous status.
        findViewById<LinearLayout>(R.id.llIn).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llOut).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llSF).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTY).visibility = View.GONE
        findViewById<TextView>(R.id.tvJJ).visibility = View.GONE
        findViewById<TextView>(R.id.tvDelorder).visibility = View.GONE
        // Status values outside 0 to 3 keep the baseline above. Status 0 additionally hides the
        // state, fee and pay time blocks.
        when (orderInfoBean.order_status) {
            0 -> {
                findViewById<LinearLayout>(R.id.llOrderState).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llSF).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llPayTime).visibility = View.GONE
            }

            1 -> {
                // Accept and reject appear only for status 1 with process_status 0. Any other
                // process_status hides the state block.
                if (orderInfoBean.process_status == 0) {
                    findViewById<TextView>(R.id.tvTY).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvJJ).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llOrderState).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTY).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvJJ).visibility = View.VISIBLE

                } else {
                    findViewById<LinearLayout>(R.id.llOrderState).visibility = View.GONE
                }
            }

            2 -> {
                findViewById<LinearLayout>(R.id.llOrderState).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llOrderTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDelorder).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<LinearLayout>(R.id.llIn).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llOut).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDelorder).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llOrderState).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llOrderTime).visibility = View.VISIBLE
            }
        }

        // Checked after the status switch so it overrides case 1. Agency-route orders never show
        // accept or reject.
        if (isAgencyRoute) {
            findViewById<TextView>(R.id.tvJJ).visibility = View.GONE
            findViewById<TextView>(R.id.tvTY).visibility = View.GONE
        }


        // The list is rebuilt from scratch. Example: 2 agent items plus 1 order item gives 3
        // entries, with the agent items first.
        specifications.clear()
        val agentSpecs = orderInfoBean.agent_specification
        specifications.addAll(agentSpecs)
        val orderSpecs = orderInfoBean.specification
        specifications.addAll(orderSpecs)

        // The expand row appears from three entries up. With 2 entries it stays hidden, and the
        // adapter's collapsed mode decides what is drawn.
        if (specifications.size >= 3) {
            findViewById<LinearLayout>(R.id.llOpen).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llOpen).visibility = View.GONE
        }
        if (specifications.isNotEmpty()) {
            // 初始化适配器并传递规格列表
            otherAdapter = TraQROrderAdapter(this, specifications)
            otherAdapter?.setShowAll(!isCollapsed)

            // 设置 RecyclerView 的适配器
            val rvOther = findViewById<RecyclerView>(R.id.rvOther)
            rvOther.layoutManager = LinearLayoutManager(this)
            rvOther.adapter = otherAdapter
        } else {
            // With no extra items the list is not touched, and only this label's text marks the
            // section as empty.
            val tv_other_pro: TextView = findViewById<TextView>(R.id.tv_other_pro)
            tv_other_pro.text = "另购项目：\n\n无"
        }
    }
}
