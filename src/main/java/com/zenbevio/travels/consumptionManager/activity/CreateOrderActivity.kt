/*
 * Gathers everything needed to book a travel route: a date, a party size, the travelers, contact
 * details and optional add-on items, then passes the order to TraQROrderActivity. The route
 * arrives as a serialized RouteDetailBean under the "data" extra, and initView fills the header,
 * guide card, calendar, add-on list and traveler list from it. The party size lives only as text
 * in tvOutNum, which the stepper buttons, the picker, the price and the submit checks all parse.
 * Travelers are picked in a bottom dialog that is built once and filled by the view model's
 * travelerLiveData, while EventBus events delete or reload travelers and can close the screen.
 */
package com.zenbevio.travels.consumptionManager.activity

import com.bumptech.glide.Glide

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.calendarview.CalendarView
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.event.FinishTempActivityEvent
import com.zenbevio.commonlib.event.RefreshTravelerEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.calendar.CustomWeekBar
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.TravelerBean
import com.zenbevio.travels.consumptionManager.adapter.TraAddSpecificationAdapter
import com.zenbevio.travels.consumptionManager.adapter.TraQROrderHotelAdapter
import com.zenbevio.travels.consumptionManager.adapter.TraQROrderHotelOptAdapter
import com.zenbevio.travels.consumptionManager.bean.RouteDetailBean
import com.zenbevio.travels.consumptionManager.bean.SpecificationList
import com.zenbevio.travels.consumptionManager.bean.TraQROrderBean
import com.zenbevio.travels.consumptionManager.viewmodel.OrderPayViewModel
import com.zenbevio.travels.serviceManager.bean.Specification
import com.zenbevio.travels.serviceManager.bean.SpecificationX
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.zenbevio.calendarview.CalendarDate
import app.dialog.BottomDialog
import app.util.AppUtils
import app.util.ScreenUtils2
import app.util.TextFormat
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.image.transform.TopRoundedTransformation
import app.util.setLastClickTime
import app.callback3.StringPairCallback
import app.media.DecimalUtils
import app.media.PickerDialogs
import app.media.SoftKeyboardResizer
import kotlinx.android.synthetic.main.tra_activity_creat_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 创建订单
 */
class CreateOrderActivity : BaseActivity<OrderPayViewModel>() {
    /**
     * Rebuilt from the add-on adapter on every submit tap and split into service and agent lists
     * by buildOrderAndOpen.
     */
    private var specifications: MutableList<Specification> = mutableListOf()
    /**
     * Scratch list for one add-on group during submit; it is replaced for each group, so every
     * Specification added keeps its own list.
     */
    private var specificationXs: MutableList<SpecificationX> = mutableListOf()
    private var specAdapter: TraAddSpecificationAdapter? = null
    private lateinit var conXLInfoBean: RouteDetailBean

    /**
     * Sum of count × price over all add-on items, recomputed from zero in the adapter's change
     * callback and added once to the total, not per person.
     */
    private var specAddonsTotal = 0.0 // 规格加价费用总计
    private var sellingPrice = 0.0 // 线路售价
    /**
     * Stays 0 unless the route is hotel-owned and has guide info, so only hotel routes add the
     * guide fee to the total.
     */
    private var guideServicePrice = 0.0
    private var hotelAdapter: TraQROrderHotelAdapter? = null
    private var travelerOptAdapter: TraQROrderHotelOptAdapter? = null
    private var hotelDialog: BottomDialog? = null
    /**
     * Set from owner_type == 2; it chooses the route flag icon, whether the guide fee is shown,
     * and whether it is charged.
     */
    private var isHotelOwner = false

    /**
     * Last value worked out by updatePriceText; it is sent as the "allPrice" string extra when the
     * order is opened.
     */
    private var totalPrice = 0.0
    override val viewModel: OrderPayViewModel? by lazy {
        createViewModel(this, clazz = OrderPayViewModel::class.java)
    }
    private val personNumOptions = arrayListOf<String>()
    /**
     * Starts as the route's last_date as "yyyy-MM-dd" and is replaced by calendar taps, which are
     * built without zero padding (e.g. "2024-3-5"); calcDaysUntilTravel parses it and it goes into
     * the order.
     */
    private var travelDate = ""

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_creat_order
    }

    /**
     * Agent add-on groups from agent_specification_list; buildOrderAndOpen matches selected items
     * against their package_type to fill agent_service_specification.
     */
    var agentSpecLists = mutableListOf<SpecificationList>()
    /**
     * The route's own add-on groups; a package_type match here puts an item into
     * service_specification.
     */
    var ownSpecLists = mutableListOf<SpecificationList>()

    override fun initView() {
        super.initView()
        // Registration makes the two @Subscribe handlers below receive events on the main thread.
        EventBus.getDefault().register(this)
        SoftKeyboardResizer.attach(this)
        // The cast needs the "data" extra; without it the screen cannot start.
        conXLInfoBean = intent.extras?.getSerializable("data") as RouteDetailBean
        sellingPrice = conXLInfoBean.selling_price.toDouble()
        isHotelOwner = 2 == conXLInfoBean.owner_type

        val specList = mutableListOf<SpecificationList>()
        specList.clear()
        conXLInfoBean.agent_specification_list?.let { agentSpecLists.addAll(it) }
        conXLInfoBean.specification_list?.let { ownSpecLists.addAll(it) }
        // Agent groups go first, so the add-on list shows them above the route's own groups.
        specList.addAll(agentSpecLists)
        specList.addAll(ownSpecLists)
        setupSpecList(specList)
        //初始化日历日期（日历上栏）
        setupCalendar(conXLInfoBean.last_date)
        //初始化出行人数（日历下方）
        loadPersonNumOptions()
        // This runs before rv_hotel_info is set up, so hotelAdapter is still null while listeners
        // are bound and tvOutNum is set to "1".
        bindClickListeners()
        val guideInfo = conXLInfoBean.guide_info
        if (isHotelOwner) {
            tra_route_flag.setImageResource(R.mipmap.ic_flag_hotel_route)
        } else {
            tra_route_flag.setImageResource(R.mipmap.ic_flag_daren_route)
            tv_guide_service_charge.visibility = View.GONE
        }
        //设置导游信息
        if (guideInfo != null || isHotelOwner) {
            rl_guide_info.visibility = View.VISIBLE
            var guidePrice = "0.00"
            if (guideInfo != null) {
                iv_guide_name.text = guideInfo.name
                Glide.with(this).load(guideInfo.avatar)
                    .transform(TopRoundedTransformation(this, R.dimen.px_8))
                    .into(iv_guide_head)
                ll_def_guid.setBackgroundResource(R.drawable.shape_white_16_stroke_rounded_bg)
                // need_to_add_price is a string; when it is null the fee stays "0.00" for both the
                // label and guideServicePrice.
                val need_to_add_price = guideInfo.need_to_add_price
                if (need_to_add_price != null) {
                    guidePrice = need_to_add_price
                }
                if (isHotelOwner) {
                    guideServicePrice = guidePrice.toDouble()
                }
            } else {
                // With no guide info and is_has_default_guide not 1, the avatar and name are
                // swapped for the "none" placeholder; otherwise they stay as laid out.
                if (conXLInfoBean.is_has_default_guide != 1) {
                    iv_guide_head.visibility = View.GONE
                    iv_guide_name.visibility = View.GONE
                    iv_def_none.visibility = View.VISIBLE
                }
            }
            SpanUtils.with(tv_guide_service_charge)
                .append("¥").setFontSize(15, true).setBold()
                .append(TextFormat.formatMoneyString(guidePrice)).setFontSize(21, true).setBold()
                .append("\n专属导游服务费").setForegroundColor(ContextCompat.getColor(this@CreateOrderActivity, R.color.tra_color_7a8087)).setFontSize(11, true)
                .create()
        }

        SpanUtils.with(tra_xl_price)
            .append("¥").setFontSize(15, true).setBold()
            .append(TextFormat.formatMoney(sellingPrice)).setBold().setFontSize(21, true)
            .append("起\n").setFontSize(13, true)
            .append("未含自选项目").setForegroundColor(ContextCompat.getColor(this@CreateOrderActivity, R.color.tra_color_a8b1ba)).setFontSize(11, true)
            .create()

        tv_route_desc.text =
            "目的地：${conXLInfoBean.destination}\n行程天数：${conXLInfoBean.days}天"
        tv_route_title.text = getString(
            R.string.space_format_4, conXLInfoBean.route_title
        )
        // Image type "1" loads the full file_url; any other type loads thumb_url.
        if (conXLInfoBean.img.type == "1") {
            Glide.with(this).load(conXLInfoBean.img.file_url).into(iv_route_cover)
        } else {
            Glide.with(this).load(conXLInfoBean.img.thumb_url).into(iv_route_cover)
        }

        rv_hotel_info?.apply {
            layoutManager = LinearLayoutManager(context)
            hotelAdapter = TraQROrderHotelAdapter(
                0, R.layout.tra_item_order_hotel
            )
            adapter = hotelAdapter
            // Deleting a chosen traveler here lowers the chosen count, which in turn lowers the
            // floor for the minus button and the party-size picker.
            hotelAdapter?.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.iv_del) {
                    hotelAdapter?.removeAt(position)
                }
            }
        }

        // Run last so the first total sees the guide fee and tvOutNum already set to "1": for
        // example 299 × 1 + 0 + 0 = 299.00.
        updatePriceText()
    }

    override fun listenerViewModel() {
        // Each time the traveler list loads, every entry is marked selected if its traveler_id is
        // already among the chosen travelers, so the dialog shows current choices.
        viewModel?.travelerLiveData?.observe(this, Observer {
            it?.let {
                val selectHotel = hotelAdapter?.data
                for (traveler in it) {
                    traveler.isSelect =
                        selectHotel?.any { it -> it.traveler_id == traveler.traveler_id }!!
                }
                travelerOptAdapter?.setNewInstance(it.toMutableList())
            }
        })
    }

    override fun initListener() {
        super.initListener()
        // Both contact fields only refresh how the submit button looks; submit still runs its own
        // checks.
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etContacts.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishTmpActivity(event: FinishTempActivityEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTraveler(event: RefreshTravelerEvent) {
        // A delete event with an id removes that traveler from the dialog list and from the chosen
        // list; any other refresh event reloads the full list from the view model.
        if (event.id != null && event.isDelete) {
            travelerOptAdapter?.let {
                val deleted =
                    travelerOptAdapter!!.data.filter { it.traveler_id == event.id }.firstOrNull()
                if (deleted != null) {
                    travelerOptAdapter?.remove(deleted)
                }
            }
            hotelAdapter?.let {
                val deleted = hotelAdapter!!.data.filter { it.traveler_id == event.id }.firstOrNull()
                if (deleted != null) {
                    hotelAdapter?.remove(deleted)
                }
            }
        } else {
            viewModel?.loadTravelerList()
        }
    }

    /**
     * The travel date is parsed as local midnight, and the difference in ms is divided by 86400000
     * with truncation toward zero. Booking tomorrow from 10:00 today gives 14 h, which is 0 days;
     * a date 3 days away gives 2; today gives a negative value.
     */
    private fun calcDaysUntilTravel(): Long {
        val travelDay = SimpleDateFormat("yyyy-MM-dd").parse(travelDate)
        return (travelDay.time - Date().time) / 86400000
    }

    /**
     * `day` holds the party size as a string. Each selected add-on is put in service_specification
     * if its package_type matches an own group, and in agent_service_specification if it matches
     * an agent group, so a type found in both lists goes into both.
     */
    private fun buildOrderAndOpen(day: String, phone: String, name: String) {
        val exchangeSpecifiList = mutableListOf<Specification>()
        val agencySpecifiList = mutableListOf<Specification>()
        for (spec in specifications) {
            val type = spec.package_type
            for (agentSpecif in ownSpecLists) {
                if (type == agentSpecif.package_type) {
                    agencySpecifiList.add(spec)
                    break
                }
            }
            for (agentSpecif in agentSpecLists) {
                if (type == agentSpecif.package_type) {
                    exchangeSpecifiList.add(spec)
                    break
                }
            }
        }
        // leave_comments and yellow_scallop_amount are fixed here at "" and 0; the chosen
        // travelers come from hotelAdapter.
        val traQROrderBean = TraQROrderBean(
            route_service_agent_id = conXLInfoBean.route_service_agent_id,
            travel_date = travelDate,
            people_of_number = day,
            contact_number = phone,
            service_specification = agencySpecifiList,
            agent_service_specification = exchangeSpecifiList,
            leave_comments = "",
            yellow_scallop_amount = 0,
            live_id = conXLInfoBean.live_id,
            contact_name = name,
            traveler_list = hotelAdapter?.data
        )
        val extra = Intent(
            this@CreateOrderActivity, TraQROrderActivity::class.java
        ).apply {
            putExtra(TraQROrderActivity::class.java.name, traQROrderBean)
            putExtra("XLINFO", conXLInfoBean)
            putExtra("allPrice", totalPrice.toString())
        }
        startActivity(extra)
    }

    /**
     * Every handler here skips taps that come within 600 ms of the last tap on the same view,
     * using getLastClickTime and setLastClickTime.
     */
    private fun bindClickListeners() {
        val travelerOpt: View = tv_traveler_opt
        travelerOpt.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(travelerOpt) > 600) {
                setLastClickTime(travelerOpt, System.currentTimeMillis())
                // 跳选择同住人列表
                val num = tvOutNum.text.toString().toInt()
                if (num == 0) {
                    ToastUtils.showToast("请选择出行人数")
                    return@setOnClickListener
                }
                showTravelerDialog()
            }
        }
        val outNum: View = tvOutNum
        outNum.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(outNum) > 600) {
                setLastClickTime(outNum, System.currentTimeMillis())
                // 选择出行人数
                this@CreateOrderActivity.hideKeyboard(etPhone.windowToken)
                // The picker's key is the chosen count as text, and picks below the number of
                // chosen travelers are raised to that number. With 3 travelers chosen, picking 2
                // shows 3.
                PickerDialogs.getInstance(this@CreateOrderActivity).showOptionPicker(llOutNum,
                        "选择出行人数",
                        personNumOptions,
                        object : StringPairCallback {
                            override fun onPairResult(key: String, value: String) {
                                if (key.toInt() < hotelAdapter?.data?.size!!) {
                                    tvOutNum.text = hotelAdapter?.data?.size!!.toString()
                                } else {
                                    tvOutNum.text = key
                                }
                                updatePriceText()
                                updateSubmitButton()
                            }
                        })
            }
        }
        val subCount: View = iv_sub_count
        subCount.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(subCount) > 600) {
                setLastClickTime(subCount, System.currentTimeMillis())
                this@CreateOrderActivity.hideKeyboard(etPhone.windowToken)
                val num = tvOutNum.text.toString().toInt()
                // The minus button works only while the count is above the number of chosen
                // travelers, so the party size can never drop below that number.
                if (num > hotelAdapter?.data?.size!!) {
                    if (num > 0) {
                        tvOutNum.text = (num - 1).toString()
                        updatePriceText()
                        updateSubmitButton()
                    }
                }
            }
        }
        val addCount: View = iv_add_count
        addCount.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(addCount) > 600) {
                setLastClickTime(addCount, System.currentTimeMillis())
                this@CreateOrderActivity.hideKeyboard(etPhone.windowToken)
                val num = tvOutNum.text.toString().toInt()
                // The plus button stops at 15.
                if (num < 15) {
                    tvOutNum.text = (num + 1).toString()
                    updatePriceText()
                    updateSubmitButton()
                }
            }
        }
        val submit: View = tvSubmit
        submit.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(submit) > 600) {
                setLastClickTime(submit, System.currentTimeMillis())
                // Selected add-ons are rebuilt from scratch: items with a count of 0 are dropped,
                // and a group is kept only if at least one item is left.
                if (specAdapter != null) {
                    val specs = specAdapter?.data
                    if (specs != null && specs.size > 0) {
                        specifications.clear()
                        for (service in specs) {
                            specificationXs = mutableListOf()
                            specificationXs.clear()
                            for (spec in service.specification_list) {
                                if (spec.specification_num != 0) {
                                    specificationXs.add(
                                        SpecificationX(
                                            spec.specification_name,
                                            spec.specification_price,
                                            spec.specification_num
                                        )
                                    )
                                }
                            }
                            if (specificationXs.size > 0) {
                                specifications.add(
                                    com.zenbevio.travels.serviceManager.bean.Specification(
                                        service.package_type, false, specificationXs
                                    )
                                )
                            }
                        }
                    }
                }

                // The checks run in this order and stop at the first failure: party size ≥ 1,
                // contact name filled in, phone filled in, phone exactly 11 characters, chosen
                // travelers ≥ party size.
                val day = tvOutNum.text.toString().toInt()

                if (day < 1) {
                    ToastUtils.showToast("选择出行人数")
                    return@setOnClickListener
                }

                val name = etContacts.text.toString()
                if (name.isEmpty()) {
                    ToastUtils.showToast("请填写联系人姓名")
                    return@setOnClickListener
                }
                val phone = etPhone.text.toString()
                if (phone.isEmpty()) {
                    ToastUtils.showToast("请填写联系电话")
                    return@setOnClickListener
                }
                if (phone.length != 11) {
                    ToastUtils.showToast("您输入的手机号不合法")
                    return@setOnClickListener
                }
                if (hotelAdapter?.data?.size!! >= tvOutNum.text.toString()
                        .toInt()
                ) {     //如果选择的同住人大于等于人数，那么啥也不说
                } else {
                    ToastUtils.showToast("请选择足够出行人")
                    return@setOnClickListener
                }
                var showAlert = false
                // Fewer than 1 day left gives the no-refund warning, 1–5 days the partial-refund
                // warning, and 6 or more goes straight through. The order opens right away or only
                // after the user taps "是".
                val distance = this.calcDaysUntilTravel()
                val remainUntilTravel = if (distance < 1) {
                    showAlert = true
                    "订单提交后，出行前一天取消订单，无法退款，是否提交？"
                } else if (distance < 6) {
                    showAlert = true
                    "订单提交后，若中途取消订单，七天内无法全额退款，是否提交？"
                } else {
                    ""
                }
                if (showAlert) {
                    val popupView = XPopup.Builder(this@CreateOrderActivity).asConfirm("",
                            remainUntilTravel,
                            "否",
                            "是",
                            OnConfirmListener {
                                this@CreateOrderActivity.buildOrderAndOpen(
                                    day.toString(), phone, name
                                )
                            },
                            null,
                            false,
                            R.layout._xpopup_center_impl_confirm)
                    popupView.cancelTextView.setTextColor(
                        ContextCompat.getColor(
                            this@CreateOrderActivity, R.color.tra_color_a8b1ba
                        )
                    )
                    popupView.contentTextView.setTextColor(
                        ContextCompat.getColor(
                            this@CreateOrderActivity, R.color.tra_color_2e3033
                        )
                    )
                    popupView.confirmTextView.setTextColor(
                        ContextCompat.getColor(
                            this@CreateOrderActivity, R.color.tra_color_006aef
                        )
                    )
                    popupView.show()
                } else {
                    this@CreateOrderActivity.buildOrderAndOpen(day.toString(), phone, name)
                }
            }
        }
        // Added before the initial "1" is set, so the "需添加 N 位出行人" hint is written once at startup
        // and again on every change to the count.
        tvOutNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                SpanUtils.with(tv_traveler_sum)
                    .append("需添加")
                    .append(tvOutNum.text.toString()).setForegroundColor(ContextCompat.getColor(this@CreateOrderActivity, R.color.color_theme1))
                    .append("位出行人")
                    .create()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        tvOutNum.text = "1"
    }

    /**
     * 选择同住人
     */
    private fun showTravelerDialog() {
        //选择同住人
        if (hotelDialog == null) {
            // The dialog is built on the first call only; later calls reuse it and just sync the
            // selection marks.
            val inflate = View.inflate(this, R.layout.tra_dialog_select_hotel, null)
            val rlList: RelativeLayout = inflate.findViewById(R.id.rv_root)
            val layoutParams: LinearLayout.LayoutParams =
                rlList.layoutParams as LinearLayout.LayoutParams
            // The list area is half the screen height plus 100 dp.
            layoutParams.height = ScreenUtils2.getScreenHeight(this) / 2 + ScreenUtils2.dp2px(
                AppUtils.getContext(),
                100f
            )
            rlList.layoutParams = layoutParams
            val hotelAdd = inflate.findViewById<View>(R.id.tv_hotel_add)
            hotelAdd.setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(hotelAdd) > 600) {
                    setLastClickTime(hotelAdd, System.currentTimeMillis())
                    // The add button is blocked once 20 travelers exist; new ones come back
                    // through RefreshTravelerEvent, which reloads the list.
                    if (travelerOptAdapter?.data?.size!! >= 20) {
                        ToastUtils.showToast("最多添加20个出行人")
                    } else {
                        startActivity(Intent(this@CreateOrderActivity, TravelerEditActivity::class.java))
                    }
                }
            }
            val close = inflate.findViewById<View>(R.id.iv_close)
            close.setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(close) > 600) {
                    setLastClickTime(close, System.currentTimeMillis())
                    hotelDialog!!.dismiss()
                }
            }
            // Confirm copies the selected dialog entries into hotelAdapter, so the chosen
            // travelers are whatever is ticked at that moment.
            val hotelConfirm = inflate.findViewById<View>(R.id.tv_hotel_confirm)
            hotelConfirm.setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(hotelConfirm) > 600) {
                    setLastClickTime(hotelConfirm, System.currentTimeMillis())
                    hotelDialog!!.dismiss()
                    if (hotelAdapter != null) {
                        var selectedTraveler: MutableList<TravelerBean>? =
                            travelerOptAdapter?.data?.filter {
                                it.isSelect
                            }?.toMutableList()
                        hotelAdapter?.setNewInstance(selectedTraveler)
                    }
                }
            }
            val recyclerView = inflate.findViewById<RecyclerView>(R.id.rv_hotels)
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = TraQROrderHotelOptAdapter().also { travelerOptAdapter = it }
            travelerOptAdapter?.setEmptyView(R.layout.view_empty)
            hotelDialog = BottomDialog(this)
            hotelDialog!!.setContentView(inflate)
            hotelDialog!!.setCancelable(true)
            // The edit icon opens TravelerEditActivity with the traveler in the "data" extra.
            // Tapping the row body toggles selection, but a new selection is refused once the
            // selected count reaches the party size. With a party of 2 and 2 ticked, a third tap
            // shows a toast and nothing changes.
            travelerOptAdapter?.setOnItemChildClickListener { adapter, view, position ->
                run {
                    val item = travelerOptAdapter!!.data[position]
                    if (view.id == R.id.img_edit) {
                        val intent = Intent()
                        intent.putExtra("data", item)
                        if (intent.component == null) {
                            intent.setClass(this@CreateOrderActivity, TravelerEditActivity::class.java)
                        }
                        startActivity(intent)
                    } else {
                        if (view.id == R.id.rl_body) {
                            if (item.isSelect) {
                            } else {
                                val selectedNum =
                                    travelerOptAdapter!!.data.filter { it.isSelect }
                                        .size
                                if (selectedNum >= tvOutNum.text.toString()
                                        .toInt()
                                ) {
                                    ToastUtils.showToast("已超过出行人数")
                                    return@run
                                }
                            }
                            item.isSelect =
                                !item.isSelect
                        }
                    }
                    travelerOptAdapter!!.notifyDataSetChanged()
                }
            }
            // The first opening starts the load; listenerViewModel then fills travelerOptAdapter
            // when the data comes back.
            viewModel?.loadTravelerList()
        } else {
            // On later openings, selection marks are reset from hotelAdapter, so boxes ticked and
            // then closed without confirming are cleared.
            val choosedTravelers = hotelAdapter?.data
            val allTravelers = travelerOptAdapter!!.data
            for (traveler in allTravelers) {
                traveler.isSelect =
                    choosedTravelers!!.any { it -> it.traveler_id == traveler.traveler_id }
            }
            travelerOptAdapter!!.notifyDataSetChanged()
        }
        hotelDialog!!.show()
    }

    /**
     * 更新支付金额显示（合计：¥xxxx）
     */
    private fun updatePriceText() {
        // Empty text counts as 1 person. The total is price × persons + add-ons + guide fee, so
        // 100 × 2 + 30 + 50 = 280. A count below 1 forces 0.
        val numText = tvOutNum.text.toString()
        val num = if (numText.isEmpty()) 1 else numText.toInt()
        totalPrice = sellingPrice * num + specAddonsTotal + guideServicePrice
        if (num < 1) {
            totalPrice = 0.0
        }
        SpanUtils.with(tvPriceAll)
            .append("合计：").setFontSize(13, true).setForegroundColor(ContextCompat.getColor(this@CreateOrderActivity, R.color.tra_color_2e3033))
            .append("¥").setFontSize(15, true).setBold()
            .append(DecimalUtils.formatTwoDecimals(totalPrice)!!)
            .setFontSize(21, true).setBold().create()
    }

    // 更新提交按钮是否可用（根据联系人、联系电话和出行人数）
    private fun updateSubmitButton() {
        val contactTxt = etContacts.text
        val phoneTxt = etPhone.text
        // This only switches between the blue and grey background; the button can still be tapped,
        // and the submit handler checks again.
        if (contactTxt.isNotEmpty() && phoneTxt.length == 11 && (tvOutNum.text.toString()
                .toInt() > 0)
        ) {
            tvSubmit.setBackgroundResource(R.drawable.tra_shape_blue8_bg)
        } else {
            tvSubmit.setBackgroundResource(R.drawable.tra_shape_dae1e8_bg)
        }
    }

    // 设置日历（yyyy-MM-dd）
    private fun setupCalendar(lastDate: Int) {
        // last_date is in epoch seconds, so it is multiplied by 1000 for ms and formatted in the
        // default time zone; that date becomes the default travelDate.
        val format = SimpleDateFormat("yyyy-MM-dd").format(lastDate.toLong() * 1000)
        travelDate = format
        val parse = SimpleDateFormat("yyyy-MM-dd").parse(travelDate)
        // Year, month and day are taken from the parsed date to give the calendar plain numbers;
        // month here is 1-based.
        var year = SimpleDateFormat("yyyy").format(parse).toInt()
        var month = SimpleDateFormat("MM").format(parse).toInt()
        var day = SimpleDateFormat("dd").format(parse).toInt()
        val toNextTime = getDateAfterDays(15)
        // The selectable range runs from last_date to the date getDateAfterDays(15) returns, which
        // is 16 days from today.
        mCalendarView.setSelectRange(year, month, day, toNextTime[0], toNextTime[1], toNextTime[2])
        mCalendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: CalendarDate?) {}
            override fun onCalendarSelect(calendar: CalendarDate?, isClick: Boolean) {
                if (isClick) {
                    // A date is stored only on a real tap; selection changes that come from
                    // scrolling leave travelDate alone.
                    travelDate = "${calendar?.year}-${calendar?.month}-${calendar?.day}"
                }
            }
        })
        // 定位到最后日期
        mCalendarView.scrollToCalendar(year, month, day)
        // Only a CustomWeekBar can turn its taps into month changes; other week bars are left as
        // they are.
        val weekBar = mCalendarView.weekBar
        if (weekBar is CustomWeekBar) {
            // 周栏点击切换上月下月
            weekBar.setOnChangeMonthListener(object : CustomWeekBar.OnChangeMonthListener {
                override fun onNextMonth() {
                    mCalendarView.scrollNextMonth()
                }

                override fun onPreviousMonth() {
                    mCalendarView.scrollPreviousMonth()
                }
            })
        }
        mCalendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: CalendarDate?) {
            }

            override fun onCalendarSelect(calendar: CalendarDate?, isClick: Boolean) {
                if (isClick) {
                    travelDate = "${calendar?.year}-${calendar?.month}-${calendar?.day}"
                }
            }
        })
        mCalendarView.update()

    }

    /**
     * 获取 N+1 天后的年月日。
     */
    @SuppressLint("SimpleDateFormat")
    fun getDateAfterDays(interval: Int): Array<Int> {
        // Adds interval + 1 days to now, so getDateAfterDays(15) on March 1 gives March 17.
        // Calendar.MONTH starts at 0, hence the +1 to give a 1-based month.
        val cal = Calendar.getInstance()
        cal.add(Calendar.DATE, interval + 1)
        return arrayOf(
            cal[Calendar.YEAR], cal[Calendar.MONTH] + 1, cal[Calendar.DAY_OF_MONTH]
        )
    }

    // 初始化出行人数选项
    private fun loadPersonNumOptions() {
        // Cleared first so that a repeat call does not double the options; each entry must be
        // numeric, since the picker's key is parsed with toInt.
        personNumOptions.clear()
        val numbers = resources.getStringArray(R.array.tra_person_num)
        for (num in numbers) {
            personNumOptions.add(num)
        }
    }

    //设置项目(自选规格/因导交换)列表
    private fun setupSpecList(specList: MutableList<SpecificationList>) {
        // The add-on section is hidden by default and only shown when some group exists; the
        // adapter is attached even when the list is empty.
        if (specList.isNotEmpty()) {
            tv_other_pro_txt.visibility = View.VISIBLE
            tv_other_pro_desc.visibility = View.VISIBLE
            rvProject.visibility = View.VISIBLE
        }
        specAdapter = TraAddSpecificationAdapter(this, specList)
        val layoutManager = LinearLayoutManager(this)
        rvProject.layoutManager = layoutManager
        rvProject.adapter = specAdapter
        //项目(自选规格/因导交换)开关回调
        specAdapter?.setOnServiceChangeListener(object : TraAddSpecificationAdapter.ServiceChangeListener {
            // The add-on total is worked out again over every group, including unselected items
            // whose count is 0. For example, 2 × "50.00" + 1 × "30" = 130.0, after which the total
            // is refreshed.
            override fun onChange() {
                specAddonsTotal = 0.0
                for (list in specList) {
                    for (spec in list.specification_list) {
                        specAddonsTotal += spec.specification_num * spec.specification_price.toDouble()
                    }
                }
                updatePriceText()
            }
        })
    }
}
