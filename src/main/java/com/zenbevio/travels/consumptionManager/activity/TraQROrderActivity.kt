/*
 * Shows an order confirmation for a route reached by scanning a QR code, and submits the order.
 * The route detail and the order bean arrive as intent extras; they fill the route card, guide
 * fee, order info, other services and traveler list. Submit sends the order bean as JSON through
 * the view model. When creatOrderLiveData later emits, the activity opens payment for the created
 * order. It registers with EventBus so a FinishTempActivityEvent can close it.
 */
package com.zenbevio.travels.consumptionManager.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.CreatOrderBean
import com.zenbevio.commonlib.event.FinishTempActivityEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.adapter.TraQROrderAdapter
import com.zenbevio.travels.consumptionManager.adapter.TraQROrderHotelAdapter
import com.zenbevio.travels.consumptionManager.bean.RouteDetailBean
import com.zenbevio.travels.consumptionManager.bean.TraQROrderBean
import com.zenbevio.travels.consumptionManager.viewmodel.OrderPayViewModel
import com.zenbevio.travels.serviceManager.bean.Specification
import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import kotlinx.android.synthetic.main.tra_activity_qr_order.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.routes.AppConstants
import app.image.transform.TopRoundedTransformation
import app.navigation.Navigator
import app.util.TextFormat
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.media.DecimalUtils

/**
 *  扫码下单
 */
class TraQROrderActivity : BaseActivity<OrderPayViewModel>() {
    override fun getContentLayoutId(): Int = R.layout.tra_activity_qr_order

    /**
     * Lateinit and assigned from the intent in initView. bindOrderInfo and the submit click read
     * it, so they must not run before that assignment.
     */
    private lateinit var bean: TraQROrderBean
    /**
     * Refilled from the tra_person_num string array each time initPersonNumList runs.
     */
    private val personNumList: ArrayList<String> = ArrayList() //出行人数选项
    /**
     * Holds order_no from the latest create-order response.
     */
    private var orderNo: String? = ""
    /**
     * Created only when rv_hotel_info is found. bindOrderInfo calls it without a check, so it must
     * exist by then.
     */
    private lateinit var hotelAdapter: TraQROrderHotelAdapter
    /**
     * True only when the route's owner_type is 2. It also decides which guide fee is shown.
     */
    private var isHotelOwner: Boolean = false

    override fun initView() {
        super.initView()
        // Registration lets onFinishTmpActivity receive FinishTempActivityEvent.
        EventBus.getDefault().register(this)
        val rvList = findViewById<RecyclerView>(R.id.rv_hotel_info)
        rvList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            hotelAdapter = TraQROrderHotelAdapter(1, R.layout.tra_item_order_qr_hotel).also {
                rvList.adapter = it
            }
        }

        // The cast is to a non-null type, so a missing XLINFO extra throws here. The intent must
        // carry both serialized beans.
        val packageBean = intent.extras?.getSerializable("XLINFO") as RouteDetailBean
        showRouteDetail(packageBean)

        bean = intent.extras?.getSerializable(TraQROrderActivity::class.java.name) as TraQROrderBean
        val allPrice = intent.extras?.getString("allPrice")

        SpanUtils.with(findViewById<TextView>(R.id.tvPriceAll)) //总计
            .append("合计：").setFontSize(13, true).setForegroundColor(ContextCompat.getColor(this@TraQROrderActivity, R.color.tra_color_2e3033))
            .append("¥") //金额
            .setFontSize(15, true).setBold()
            .append(TextFormat.formatMoneyString(allPrice)).setFontSize(21, true).setBold().create()
        // Runs after the order bean and hotelAdapter are set, because it needs both.
        bindOrderInfo()
        initPersonNumList()
        initEditListeners()

        SpanUtils.with(findViewById<CheckBox>(R.id.cv_service_agreement))
            .append("已阅读并同意")
            .append("《悠途旅游服务协议》").setClickSpan(ContextCompat.getColor(this@TraQROrderActivity, R.color.color_theme1), false,
                View.OnClickListener {
                    val intent = Intent()
                    intent.putExtra("web_url", AppConstants.travelUserAgreementUrl())
                    // A fresh Intent has no component, so this check always sends the agreement
                    // link to WebActivity.
                    if (intent.component == null) {
                        intent.setClass(this@TraQROrderActivity, WebActivity::class.java)
                    }
                    startActivity(intent)
                }
            )
            .create()

    }

    /***
     * 绑定其他服务列表
     */
    private fun showOtherServices(list: List<Specification>) {
        val servicesAdapter = TraQROrderAdapter(this@TraQROrderActivity, list.toMutableList()).apply {
            setShowAll(true)   //显示全部
        }
        findViewById<RecyclerView>(R.id.rvOtherService).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = servicesAdapter
        }
    }


    /***
     * 所有点击事件绑定
     */
    private fun initEditListeners() {
        //点击提交
        findViewById<TextView>(R.id.tvSubmit).let { tvSubmit ->
            tvSubmit.setOnClickListener {
                // Debounce: a tap counts only if more than 600 ms have passed since the last tap
                // that counted. For example, taps at 1000 and 1400 ms give one submit, and a tap
                // at 1700 ms gives another.
                if (System.currentTimeMillis() - tvSubmit.getLastClickTime() > 600) {
                    tvSubmit.setLastClickTime(System.currentTimeMillis())
                    // Nothing is sent until the agreement box is checked. Otherwise a toast is
                    // shown and the click ends.
                    val cv_service_agreement = findViewById<CheckBox>(R.id.cv_service_agreement).isChecked
                    if(!cv_service_agreement) {
                        ToastUtils.showToast("请先阅读并同意服务协议")
                        return@setOnClickListener
                    }
                    val text = findViewById<EditText>(R.id.etOtherService).text.toString()
                    // An empty field leaves leave_comments as the bean already had it.
                    if (text.isNotEmpty()) {
                        bean.leave_comments = text
                    }
                    // serializeNulls writes null fields as JSON null instead of dropping them.
                    // disableHtmlEscaping keeps characters such as < and = as written.
                    val json = GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(bean)
                    val requestBody = json.toRequestBody("application/json;charset=utf-8".toMediaType())
                    // The response arrives through creatOrderLiveData, which listenerViewModel
                    // observes.
                    viewModel?.createOrder(requestBody)
                }

            }
        }

        etOtherService.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Live counter shown against a limit of 50, e.g. 12 typed characters show "12/50".
                findViewById<TextView>(R.id.tvLYCount).text = "${editable?.length}/50"
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

        })
    }

    /**
     * 单个人数选择
     */
    private fun initPersonNumList() {
        // Clearing first keeps repeated calls from adding the options twice.
        personNumList.clear()
        val persons = resources.getStringArray(R.array.tra_person_num)
        for (t in persons)
            personNumList.add(t)
    }

    private fun showRouteDetail(bean: RouteDetailBean) {
        var guideInfo = bean.guide_info

        // Owner type 2 shows the hotel flag and keeps the guide service charge visible. Any other
        // type shows the other flag and hides that charge.
        isHotelOwner = 2 == bean.owner_type
        if (isHotelOwner) {
            tra_route_flag.setImageResource(R.mipmap.ic_flag_hotel_route)
        } else {
            tra_route_flag.setImageResource(R.mipmap.ic_flag_daren_route)
            tv_guide_service_charge.visibility = View.GONE
        }

        if (bean.is_has_video == 1) {
            iv_video_flag.visibility = View.VISIBLE
        }

        // The guide block appears when guide info exists, or for owner type 2 even without it.
        if (guideInfo != null || 2 == bean.owner_type) {
            rl_guide_info.visibility = View.VISIBLE
            val mtgPrice: String
            if (guideInfo != null) {
                iv_guide_name.text = guideInfo.name
                Glide.with(this)
                    .load(guideInfo.avatar)
                    .transform(TopRoundedTransformation(this, R.dimen.px_8))
                    .into(iv_guide_head)
                ll_def_guid.setBackgroundResource(R.drawable.shape_white_16_stroke_rounded_bg)

                // Only owner type 2 charges the guide's need_to_add_price, which falls back to "0"
                // when null. Other routes show "0.00".
                mtgPrice = if (isHotelOwner) {
                    guideInfo.need_to_add_price ?: "0"

                } else {
                    "0.00"
                }
            } else {
                // With no guide info and no default guide, the head and name are hidden and a
                // placeholder is shown.
                if (bean.is_has_default_guide != 1) {
                    iv_guide_head.visibility = View.GONE
                    iv_guide_name.visibility = View.GONE
                    iv_def_none.visibility = View.VISIBLE
                }

                mtgPrice = "0.00"
            }
            SpanUtils.with(tv_guide_service_charge)
                .append("¥")
                .setFontSize(15, true).setBold()
                .append(TextFormat.formatMoneyString(mtgPrice))
                .setFontSize(21, true).setBold()
                .append("\n专属导游服务费").setForegroundColor(ContextCompat.getColor(this@TraQROrderActivity, R.color.tra_color_7a8087))
                .setFontSize(11, true).create()
        }



        // Image type "1" loads the full file_url; every other type loads thumb_url.
        if (bean.img.type == "1") {
            Glide.with(this)
                .load(bean.img.file_url)
                .into(rivImg)
        } else {
            Glide.with(this)
                .load(bean.img.thumb_url)
                .into(rivImg)
        }
        tvTitle.text = getString(R.string.space_format_4, bean.route_title)
        tvAddress.text = bean.destination
        tvOther.text = "服务类型：" + bean.category
        tvPrice.text = DecimalUtils.formatTwoDecimals(bean.selling_price.toDouble())
        tv_tra_days.text = String.format(getString(R.string.tra_days), bean.days)
    }

    /**
     *  绑定下单信息
     */
    private fun bindOrderInfo() {
        tvCounts.text = "X${bean.people_of_number}"
        tvOutNum.text = "出行人数：${bean.people_of_number}人"
        tvCellPhone.text = "联系电话：${bean.contact_number}"
        tvOutDate.text = "出行日期：${bean.travel_date}"
        // Agent service specifications come first, then the ordinary ones. Both lists must be
        // non-null because of the !! below.
        val list = ArrayList<Specification>()
        list.clear()
        val agentServiceSpecification: List<Specification>? = bean.agent_service_specification
        val specifications = bean.service_specification
        list.addAll(agentServiceSpecification!!)
        list.addAll(specifications!!)
        // The other-services title and list stay hidden when both lists are empty.
        if (list.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_other_pro).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvOtherService).visibility = View.VISIBLE
            showOtherServices(list)
        }

        // The travelers from the order bean fill the hotel info list.
        hotelAdapter.setNewInstance(bean.traveler_list)
    }


    /**
     * Created on first access, which happens at submit or when listenerViewModel runs.
     */
    override val viewModel: OrderPayViewModel? by lazy {
        createViewModel(this, modelClass = OrderPayViewModel::class.java)
    }

    override fun listenerViewModel() {
        viewModel?.creatOrderLiveData?.let {
            it.observe(this, Observer<CreatOrderBean> { bean ->
                if (null == bean)
                    return@Observer

                orderNo = bean.order_no
                // Payment opens with the whole created-order bean.
                Navigator.openMallPay(this, bean)
            })
        }
    }

    /**
     * 收到关闭事件后关闭这个页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishTmpActivity(event: FinishTempActivityEvent) {
        // Runs on the main thread, as the subscription sets, and closes this page.
        finish()
    }
}
