/*
 * Shows one source order's details, loaded for an order number passed in the launching intent, and
 * lets the user toggle the booking status of each specification line. initView reads the order
 * number and sets up the scroll effect. listenerViewModel then requests the detail, and each
 * detail emitted by the view model is drawn by showDetail. Each result emitted after a booking
 * change reloads the detail and posts a RefreshSourceOrderEvent on EventBus, so another screen can
 * refresh its list. The contact button opens a call dialog for the phone number held from the most
 * recent detail.
 */
package com.zenbevio.travels.tourDesManager.activity

import android.text.Html
import com.bumptech.glide.Glide
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.dialog.PhoneDialogs
import app.media.DecimalUtils
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.event.RefreshSourceOrderEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.Specification
import com.zenbevio.travels.tourDesManager.adapter.SourceOrderSpecificationAdapter
import com.zenbevio.travels.tourDesManager.bean.SourceOrderDetailBean
import com.zenbevio.travels.tourDesManager.bean.SpecificationDetail
import com.zenbevio.travels.tourDesManager.bean.SpecificationsSectionBean
import com.zenbevio.travels.tourDesManager.viewmodel.SourceOrderDetailModel
import com.zenbevio.travels.view.RoundImageView
import kotlin.math.abs

/**
 * The view model comes from viewModelLazy, so every viewModel access shares one instance.
 */
class SourceOrderInfoActivity : BaseActivity<SourceOrderDetailModel>() {

    /**
     * A new adapter is created and assigned on every showDetail call, so it always reflects the
     * latest loaded detail.
     */
    private var specificationAdapter: SourceOrderSpecificationAdapter? = null
    private var orderNo: String = ""
    /**
     * Filled by showDetail and read by ContactClickListener at click time, so the dialog always
     * uses the number from the latest detail.
     */
    private var phone: String = ""
    private var specificationList: MutableList<Specification> = mutableListOf()

    /**
     * Ignores a click that comes within 600 ms of the last accepted one. The time is stored on the
     * view itself, so the check needs no state in the listener.
     */
    class ContactClickListener(private val view: View, private val activity: SourceOrderInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                // Reads activity.phone at click time, not at construction, so a detail that
                // arrives later is still picked up.
                PhoneDialogs.create(activity)
                    .showTitledCallDialog(activity.phone, activity.getString(R.string.tra_source_order_contact), activity.getString(R.string.tra_call))
            }
        }
    }

    /**
     * Can run many times, once per emitted detail. Every visibility rule below sets its view from
     * the current detail. The one exception is the order_status branch, which only switches views
     * on and never back off.
     */
    private fun showDetail(detail: SourceOrderDetailBean) {
        phone = detail.phone

        Glide.with(this@SourceOrderInfoActivity)
            .load(detail.avatar)
            .centerCrop()
            .override(100, 100)
            .into(findViewById<RoundImageView>(R.id.rivHead))

        findViewById<TextView>(R.id.tvName).text = getString(R.string.tra_source_order_user_format, detail.name)

        Glide.with(this@SourceOrderInfoActivity)
            .load(detail.img)
            .override(200, 200)
            .into(findViewById<RoundImageView>(R.id.rivImg).setType(RoundImageView.TYPE_ROUND_RECT))
        findViewById<TextView>(R.id.tvTitle).text = detail.route_title

        findViewById<TextView>(R.id.tvAddress).text = getString(R.string.tra_source_order_destination, detail.destination)
        // Only the travel time is wrapped in a colored font tag, so the label before it keeps the
        // default text color.
        findViewById<TextView>(R.id.tvOutDate).text = Html.fromHtml(getString(R.string.tra_source_order_out_date) + "<font color='#006AEF'>" + detail.travel_time + "</font>")
        findViewById<TextView>(R.id.tvOutNum).text = getString(R.string.tra_source_order_out_sum, detail.people_of_number)
        findViewById<TextView>(R.id.tvOutPeople).text = getString(R.string.tra_source_order_out_people, detail.travel_people_name)
        findViewById<TextView>(R.id.tvOutPhone).text = getString(R.string.tra_source_order_out_phone, detail.travel_people_phone)
        findViewById<TextView>(R.id.tvOrderState).text = detail.status_text
        findViewById<TextView>(R.id.tv_tra_days).text = String.format(getString(R.string.tra_days), detail.days)
        findViewById<TextView>(R.id.tv_income_undertake).text = String.format(
            getString(
                R.string.tra_source_order_out_undertake,
                DecimalUtils.formatTwoDecimals(detail.resource_total_price)
            )
        )
        findViewById<TextView>(R.id.tv_income_purchasing).text = String.format(
            getString(
                R.string.tra_source_order_out_purchasing,
                DecimalUtils.formatTwoDecimals(detail.service_total_price)
            )
        )

        findViewById<TextView>(R.id.tvOverTime).text = detail.order_time
        findViewById<TextView>(R.id.tvOrderNo).text = orderNo
        findViewById<TextView>(R.id.tvCreatOrderTime).text = detail.create_time

        // 显示本人团 tv_flag_self
        findViewById<TextView>(R.id.tv_flag_self).visibility =
            if (detail.is_myself == 1) View.VISIBLE else View.GONE
        // 按钮栏 联系管家按钮不显示
        findViewById<TextView>(R.id.tv_btn_contact_housekeeper).visibility =
            if (detail.is_myself == 1) View.INVISIBLE else View.VISIBLE
        // 根据订单状态显示不同内容
        when (detail.order_status) {
            // Status 1 shows the top tip only for groups that are not the user's own. Statuses 2
            // and 3 show the completion row and an income line. Each uses its own string, and 3 is
            // the refunded wording. Any other status changes none of these views.
            1 -> {
                when(detail.is_myself){
                    1 -> { // 本人团 不需要显示提示语
                    }
                    else -> { // 非本人团 显示提示语
                        findViewById<TextView>(R.id.tv_source_order_top).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_source_order_top).text =
                            getString(R.string.tra_source_order_tip_not_travel_detail)
                    }
                }

            }
            2 -> {
                // 底部订单分成提示
                findViewById<LinearLayout>(R.id.llOverTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_income_refund).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_income_refund).text =
                    String.format(
                        getString(R.string.tra_source_order_out_income),
                        DecimalUtils.formatTwoDecimals(detail.income_money)
                    )
            }
            3 -> {
                // 已退款
                // 底部订单分成提示
                findViewById<LinearLayout>(R.id.llOverTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_income_refund).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_income_refund).text =
                    String.format(
                        getString(R.string.tra_source_order_out_income_refund),
                        DecimalUtils.formatTwoDecimals(detail.income_money)
                    )
            }
        }

        specificationList.clear()
        var packagesName = ""
        val infoList = mutableListOf<SpecificationsSectionBean>()
        // Each package adds a header "需代订<type>:" followed by only those specification rows whose
        // count is above zero. A package with no such rows still keeps its header.
        detail.specification.forEach {
            infoList.add(SpecificationsSectionBean("需代订" + it.package_type + ":"))
            // The package types are joined with no separator into one string, which the checks
            // below search by substring.
            packagesName += it.package_type
            it.specification_list.forEach { specification ->
                run {
                    // Num > 0 的才显示
                    if (specification.specification_num > 0) {
                        infoList.add(SpecificationsSectionBean(specification))
                    }
                }
            }
        }
        // Each of hotel, catering and tickets that no package mentions gets a header plus one
        // placeholder row with id -1 and text "无". For example, packages "酒店" and "门票" give
        // packagesName "酒店门票", so only the catering placeholder is added.
        if (!packagesName.contains("酒店")) {
            infoList.add(SpecificationsSectionBean("需代订酒店:"))
            infoList.add(
                SpecificationsSectionBean(
                    SpecificationDetail("", -1, "无", 0, "")
                )
            )
        }
        if (!packagesName.contains("餐饮")) {
            infoList.add(SpecificationsSectionBean("需代订餐饮:"))
            infoList.add(
                SpecificationsSectionBean(
                    SpecificationDetail("", -1, "无", 0, "")
                )
            )
        }
        if (!packagesName.contains("门票")) {
            infoList.add(SpecificationsSectionBean("需代订门票:"))
            infoList.add(
                SpecificationsSectionBean(
                    SpecificationDetail("", -1, "无", 0, "")
                )
            )
        }
        // 设置OrderStatus
        specificationAdapter = SourceOrderSpecificationAdapter(detail.order_status, infoList)
        findViewById<RecyclerView>(R.id.rvOther).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvOther).adapter = specificationAdapter
        specificationAdapter!!.setOnButtonClickListener(object : SourceOrderSpecificationAdapter.OnButtonClickListener {
            override fun onButtonClick(item: SpecificationDetail, booking_status: Int) {
                // Sends the opposite of the item's own booking_status: 1 becomes 0, and any other
                // value becomes 1. The view model's result then triggers a reload through
                // listenerViewModel.
                viewModel?.setBookingStatus(
                    orderNo,
                    item.specification_id.toString(),
                    if (item.booking_status.toInt() == 1) 0 else 1
                )
            }
        })
    }

    /**
     * The scroll distance, in pixels, over which the header background fades in. It is set in
     * initView from 150 dp.
     */
    private var scrollRange: Int = 0
    override fun getContentLayoutId(): Int = R.layout.tra_activity_source_order_info

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_btn_contact_housekeeper).setOnClickListener(
            ContactClickListener(
                findViewById<TextView>(R.id.tv_btn_contact_housekeeper),
                this
            )
        )
    }

    override fun initView() {
        super.initView()
        // Converting 150 dp at density 3 gives 450 px, so the fade and the state-label threshold
        // scale with screen density.
        scrollRange = ScreenUtils2.dp2px(this@SourceOrderInfoActivity, 150F)

        // orderNo must be set here before listenerViewModel requests the detail. Otherwise the
        // request is made with the initial value.
        orderNo = intent.getStringExtra("orderNo")
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                var scrollY = scrollY
                scrollY = abs(scrollY)
                // Background alpha is scrollY divided by scrollRange, capped at 1. For example,
                // with a range of 450 px, scrollY 225 gives alpha 0.5, and anything at or past 450
                // gives 1.
                if (scrollY < scrollRange) {
                    val scale = scrollY.toFloat() / scrollRange
                    if (scale > 1) {
                        findViewById<View>(R.id.iv_background).alpha = 1f
                    } else {
                        findViewById<View>(R.id.iv_background).alpha = scale
                    }
                } else {
                    findViewById<View>(R.id.iv_background).alpha = 1f
                }

                // With a 450 px range, integer division gives a threshold of 112, so the order
                // state label hides once scrollY reaches 113 and reappears below that.
                if (scrollY > scrollRange / 4) {
                    findViewById<TextView>(R.id.tvOrderState).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvOrderState).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun listenerViewModel() {
        // The load starts before the observer is attached. The detail is still drawn when it
        // arrives, because observe also delivers any value already stored.
        viewModel?.loadOrderDetail(orderNo)
        viewModel?.detail?.observe(this, Observer<SourceOrderDetailBean?> {
            it?.let {
                showDetail(it)
            }
        })

        // Fires after each booking status change. The reload redraws this screen, and the event
        // lets the source order list refresh as well.
        viewModel?.result?.observe(this, Observer<Any?> {
            viewModel?.loadOrderDetail(orderNo)
            //刷新订单信息通知到来源单
            org.greenrobot.eventbus.EventBus.getDefault().post(RefreshSourceOrderEvent())
        })
    }

    /**
     * createViewModel runs only on the first viewModel access, and every later access gets the
     * same model.
     */
    private val viewModelLazy = lazy {
        createViewModel(this, null, SourceOrderDetailModel::class.java)
    }

    override val viewModel: SourceOrderDetailModel? by viewModelLazy
}
