/*
 * Shows the detail page of one route. initView sets up the title bar, the banner and the click
 * handlers, and reads the route id and an optional HotelTakeBean from the intent.
 * listenerViewModel then asks CJXLViewModel to load that route and passes each emitted
 * ServiceXLBase to bindServiceBase, which branches on owner_type. Only owner_type 2 fills the page
 * with agency data; any other value uses the resources contact. Fields written during setup and
 * binding (userId, phone, isAgency, routeServiceId, hotelTakeBean) are read later by the four
 * nested click listeners, so what a tap opens depends on the data bound last.
 */
package com.zenbevio.travels.serviceManager.activity

import android.content.Intent
import com.bumptech.glide.Glide
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenbevio.commonlib.views.RoundedImageView
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.HotelTakeBean
import com.zenbevio.travels.consumptionManager.adapter.TraServiceInfoAdapter
import com.zenbevio.travels.consumptionManager.bean.ServiceDetail
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.serviceManager.adapter.TraOtherServiceAdapter
import com.zenbevio.travels.serviceManager.bean.ServiceCover
import com.zenbevio.travels.serviceManager.bean.ServiceXLBase
import com.zenbevio.travels.serviceManager.bean.Specification
import com.zenbevio.travels.serviceManager.viewmodel.CJXLViewModel
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutRecyclerAdapter
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutViewHolder
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import app.util.ActivityStack
import app.util.ScreenUtil
import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.media.DecimalUtils
import app.common.dialog.PhoneDialogs


/**
 * 线路详情
 */
class CJXLInfoActivity : BaseGoodsDetailActivity<CJXLViewModel>() {
    /**
     * Public flag refreshed on each bound base: true only when is_my_self is 1, false for any
     * other value.
     */
    var isMySelf: Boolean = false
    /**
     * Becomes true once a base with owner_type 2 is bound; ApplyClickListener and
     * ServiceClickListener read it at tap time to choose the agency screens.
     */
    private var isAgency = false
    /**
     * Taken from the "data" intent extra; when that extra is absent it stays null, and then the
     * apply button opens nothing on agency routes.
     */
    private var hotelTakeBean: HotelTakeBean? = null
    /**
     * Both table adapters are created in initTabLists, which has to run before bindServiceBase
     * notifies rightRlAdapter, or the lateinit access would fail.
     */
    private lateinit var leftRlAdapter: MultiLayoutRecyclerAdapter<String>
    private lateinit var rightRlAdapter: MultiLayoutRecyclerAdapter<String>
    /**
     * Sent to loadServiceXL and to the apply screen; falls back to "0" when the intent has no
     * route_service_id.
     */
    private var routeServiceId = "0"
    /**
     * Empty until a base is bound; then travel_agency_user_id for owner_type 2, otherwise
     * resources_user_id, sent as the "id" extra by ServiceClickListener.
     */
    private var userId = ""
    /**
     * Empty until a base is bound; this is the number CallClickListener hands to the call dialog.
     */
    private var phone = ""
    /**
     * Built on first access through createViewModel; getViewModel returns this same instance for
     * every call.
     */
    private val cjxlViewModel: CJXLViewModel by lazy {
        createViewModel(this, modelClass = CJXLViewModel::class.java)
    }

    /**
     * Labels for the refund table: leftItems holds the fixed day ranges and rightItems the
     * matching refund shares, row for row, five rows each once filled.
     */
    private var leftItems: MutableList<String> = ArrayList()
    private var rightItems: MutableList<String> = ArrayList()

    private fun initBanner() {
        // 轮播图和视频
        val bannerContainer = findViewById<FrameLayout>(R.id.fl_banner_container)
        bindBannerContainer(bannerContainer)

        // The banner gets an adapter but no data here. setBannerCovers fills it after the route
        // loads and relies on the banner field assigned below, so initBanner must run before any
        // base is bound.
        val bannerCurrent = findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_detail)

        // 创建适配器，数据在后台返回后再设置
        bannerAdapter = createBannerAdapter()
        bannerCurrent.setAdapter(bannerAdapter)

        bannerCurrent.setIndicator(NumberIndicator(this))
        banner = bannerCurrent
        addVideoPageListener(bannerCurrent)
        checkBanner(bannerCurrent)
    }

    private fun initTabLists() {
        // Clearing first keeps the five left rows from doubling when initTabLists runs again for a
        // later emission.
        leftItems.clear()
        leftItems.add("行程开始前")
        leftItems.add("7天及以上")
        leftItems.add("4-6天")
        leftItems.add("2-3天")
        leftItems.add("1天")
        leftRlAdapter = object : MultiLayoutRecyclerAdapter<String>(
            R.layout.tra_table_push_det_view, this, leftItems
        ) {
            override fun onBindItemView(holder: MultiLayoutViewHolder?, entity: String?, position: Int) {

                // Row 0 is the header and gets its own background; every other row gets the f5f6f7
                // background. The right adapter repeats this rule so the two columns line up.
                if (0 == position) {
                    holder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(
                        this@CJXLInfoActivity,
                        R.drawable.tra_drawable_table_pust_bg
                    )

                } else {
                    holder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(
                        this@CJXLInfoActivity,
                        R.drawable.tra_drawable_table_pust_f5f6f7_bg
                    )
                }

                holder.setText(R.id.tra_tab_text, entity)
            }

        }
        findViewById<RecyclerView>(R.id.left_rl_ll)
            .addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                    .color(ContextCompat.getColor(this, R.color.white))
                    .sizeResId(R.dimen.px_4)
                    .build()
            )
        findViewById<RecyclerView>(R.id.left_rl_ll).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.left_rl_ll).adapter = leftRlAdapter

        rightRlAdapter = object : MultiLayoutRecyclerAdapter<String>(
            R.layout.tra_table_push_det_view, this, rightItems
        ) {
            override fun onBindItemView(holder: MultiLayoutViewHolder?, entity: String?, position: Int) {

                if (0 == position) {
                    holder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(
                        this@CJXLInfoActivity,
                        R.drawable.tra_drawable_table_pust_bg
                    )

                } else {
                    holder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(
                        this@CJXLInfoActivity,
                        R.drawable.tra_drawable_table_pust_f5f6f7_bg
                    )
                }

                holder.setText(R.id.tra_tab_text, entity.toString())
            }

        }
        findViewById<RecyclerView>(R.id.right_rl_ll)
            .addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                    .color(ContextCompat.getColor(this, R.color.white))
                    .sizeResId(R.dimen.px_4)
                    .build()
            )
        findViewById<RecyclerView>(R.id.right_rl_ll).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.right_rl_ll).adapter = rightRlAdapter
    }


    // 初始化标题栏
    private fun initTitleBar() {
        // Height becomes px_88 plus the status bar height, and the same status bar height is used
        // as top padding so the bar's content sits below the status bar. For example, a 72 px
        // status bar with px_88 resolving to 88 px gives 160 px. Null layout params leave the bar
        // unchanged.
        val params = findViewById<RelativeLayout>(R.id.rlTitle).layoutParams
        params?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            val statusBarHeight = ScreenUtil.getStatusBarHeight(this)
            it.height =
                this.resources.getDimensionPixelSize(com.zenbevio.commonlib.R.dimen.px_88) + statusBarHeight
            findViewById<RelativeLayout>(R.id.rlTitle).setPadding(0, statusBarHeight, 0, 0)
        }
    }

    private fun initClickListeners() {
        // Each listener gets its own view and this activity; that view stores the time of its last
        // accepted click for the 600 ms debounce.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(BackClickListener(findViewById<ImageView>(R.id.ivBack), this))
        findViewById<TextView>(R.id.tvApply).setOnClickListener(ApplyClickListener(findViewById<TextView>(R.id.tvApply), this))
        findViewById<LinearLayout>(R.id.ll_service).setOnClickListener(ServiceClickListener(findViewById<LinearLayout>(R.id.ll_service), this))
        findViewById<TextView>(R.id.tvCall).setOnClickListener(CallClickListener(findViewById<TextView>(R.id.tvCall), this))
    }

    class BackClickListener(private val clickView: View, private val activity: CJXLInfoActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // A tap counts only if more than 600 ms have passed since the last accepted tap on
            // this view. With taps at 1000, 1500 and 1700 ms, the 1500 tap is dropped (500 ms) and
            // the 1700 tap is accepted (700 ms). Only accepted taps update the stored time.
            if (System.currentTimeMillis() - clickView.getLastClickTime() > 600) {
                clickView.setLastClickTime(System.currentTimeMillis())
                ActivityStack.getInstance().finishActivity(activity)
            }
        }
    }

    class ApplyClickListener(private val clickView: View, private val activity: CJXLInfoActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - clickView.getLastClickTime() > 600) {
                clickView.setLastClickTime(System.currentTimeMillis())
                // Agency routes open HotelTakeOnApplyActivity only when a HotelTakeBean came in
                // with the intent; without one the tap is accepted but nothing opens. Other routes
                // open TraApplyCJXLActivity with the current routeServiceId.
                if (activity.isAgency) {
                    // 进民宿下单页面
                    if (activity.hotelTakeBean != null) {
                        activity.startActivity(
                            Intent(activity, HotelTakeOnApplyActivity::class.java)
                                .apply {
                                    putExtra("data", activity.hotelTakeBean)
                                }
                        )
                    }
                } else {
                    activity.startActivity(
                        Intent(activity, TraApplyCJXLActivity::class.java)
                            .apply {
                                putExtra("route_service_id",activity.routeServiceId)
                            }
                    )
                }
            }
        }
    }

    class ServiceClickListener(private val clickView: View, private val activity: CJXLInfoActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - clickView.getLastClickTime() > 600) {
                clickView.setLastClickTime(System.currentTimeMillis())
                // Both targets receive userId as "id"; before any base is bound it is still the
                // empty string.
                if (activity.isAgency) {
                    activity.startActivity(
                        Intent(activity, HotelActivity::class.java)
                            .apply {
                                putExtra("id", activity.userId)
                            }
                    )
                } else {
                    activity.startActivity(
                        Intent(activity, HomePageActivity::class.java)
                            .apply {
                                putExtra("id", activity.userId)
                            }
                    )
                }
            }
        }
    }

    class CallClickListener(private val clickView: View, private val activity: CJXLInfoActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - clickView.getLastClickTime() > 600) {
                clickView.setLastClickTime(System.currentTimeMillis())
                // Uses the phone from the most recent bind, or the empty string if nothing is
                // bound yet.
                PhoneDialogs.getInstance(activity).showCallDialog(activity.phone, "直接拨打")
            }
        }
    }

    /**
     * 设置banner数据
     */
    private fun setBannerCovers(covers: List<ServiceCover>) {
        // Maps each cover to a DetailBanner with file_url in both url slots. Cover type 2 becomes
        // 1 and any other type becomes 2, so a type 1 cover yields 2.
        val detailData = covers.map {
            DetailBanner(
                it.file_url,
                if (it.type == 2) 1 else 2,
                it.file_url
            )
        }
        // Replaces the banner's data on every bind; an empty covers list gives the banner an empty
        // list.
        banner.setDatas(detailData)
    }

    /**
     * 初始化详情介绍列表
     */
    private fun initServiceDetails(details: List<ServiceDetail>) {
        // A new TraServiceInfoAdapter is set for each bound base, so the list shows the details of
        // the latest emission.
        findViewById<RecyclerView>(R.id.rvServiceDetails).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvServiceDetails).adapter = TraServiceInfoAdapter(this, details)
    }

    private fun bindServiceBase(base: ServiceXLBase) {
        // Only owner_type 2 takes the agency branch; every other value, 0 included, takes the
        // resources branch below.
        if (base.owner_type == 2) {
            // 旅行社发布的线路：显示旅行社信息
            findViewById<LinearLayout>(R.id.ll_ask).visibility = View.GONE
            findViewById<TextView>(R.id.tv_price_type).text = "导游服务费:"
            findViewById<ImageView>(R.id.tra_route_flag).setImageResource(R.mipmap.ic_flag_hotel_route)
            findViewById<TextView>(R.id.tv_price_other).visibility = View.VISIBLE

            // Two lines of text: agency_price and other_guide_cost, each formatted by
            // formatMoneyString and followed by 元.
            findViewById<TextView>(R.id.tv_price_other).text =
                "线 路 价：" + TextFormat.formatMoneyString(base.agency_price) + "元\n" +
                        "导游成本：" + TextFormat.formatMoneyString(base.other_guide_cost) + "元"


            // 联系人取旅行社的userId和phone
            userId = base.travel_agency_user_id
            // Set here so the apply and service listeners switch to the agency screens; the
            // resources branch does not write this field.
            isAgency = true
            phone = base.travel_agency_phone
            findViewById<TextView>(R.id.tvCall).text = getString(R.string.tra_contact_hotel)
            findViewById<TextView>(R.id.tvUserName).text = base.travel_agency_name
            Glide.with(this).load(base.travel_agency_pic)
                .centerCrop()
                .override(100, 100)
                .into(findViewById<RoundedImageView>(R.id.rivHead))
            findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.ic_flag_hotel)

            // In this branch the specification caption and its divider are hidden whatever
            // specification_list contains.
            findViewById<TextView>(R.id.tv_other_pro_txt).visibility = View.GONE
            findViewById<View>(R.id.v_other_pro_txt).visibility = View.GONE

            // Here the main price is other_guide_service_fee; the resources branch shows
            // agency_price in the same view.
            findViewById<TextView>(R.id.tvPrice).text = DecimalUtils.formatNumber(
                base.other_guide_service_fee
            )

            findViewById<TextView>(R.id.tvDesc).text = getString(
                R.string.tra_hotel_info_format,
                base.route_amount,
                base.service_people_amount
            )
        } else {
            findViewById<TextView>(R.id.tvPrice).text = DecimalUtils.formatNumber(
                base.agency_price
            )

            userId = base.resources_user_id
            phone = base.resources_phone
            findViewById<TextView>(R.id.tvCall).text = getString(R.string.tra_call_contact_butler)
            findViewById<TextView>(R.id.tvUserName).text = base.resources_name
            Glide.with(this).load(base.resources_avatar)
                .centerCrop()
                .override(100, 100)
                .into(findViewById<RoundedImageView>(R.id.rivHead))

            // Sex 0 clears the icon with resource 0. Values other than 0, 1 and 2 leave whatever
            // icon was set before.
            when (base.sex) {
                0 -> {
                    findViewById<ImageView>(R.id.ivSex).setImageResource(0)
                }
                1 -> {
                    findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.tra_man_icon)
                }

                2 -> {
                    findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.tra_icon_girl)
                }
            }
        }


        // Only an is_my_self value of 1 hides the call button. Any other value shows it.
        if (1 == base.is_my_self) {
            isMySelf = true
            findViewById<TextView>(R.id.tvCall).visibility = View.GONE
        } else {
            isMySelf = false
            findViewById<TextView>(R.id.tvCall).visibility = View.VISIBLE
        }


        // Fills the tra_days template with base.days through String.format.
        findViewById<TextView>(R.id.tv_tra_days).text = String.format(
            getString(R.string.tra_days),
            base.days
        )
        findViewById<TextView>(R.id.tvAgentsAmount).text = "已有${base.agents_amount}人承接该线路"
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.space_format_2, base.route_title)
        findViewById<TextView>(R.id.tvAddress).text = base.destination
        findViewById<TextView>(R.id.tvServiceType).text = base.category
        // TextUtils.isEmpty covers both null and empty text, and either case shows 无.
        findViewById<TextView>(R.id.tvYq).text =
            if (TextUtils.isEmpty(base.service_requirements)) "无" else base.service_requirements
        // 轮播图设置
        setBannerCovers(base.service_cover)

        // 初始化规格列表
        initSpecifications(base.specification_list)

        // 初始化详情介绍列表
        initServiceDetails(base.service_details)

        // 初始化表格
        initTabLists()
        // initTabLists has just rebuilt both adapters, so the right one is notified after
        // rightItems is refilled with five rows matching the left labels; for example,
        // second_refund_scale 50 puts 50% beside 4-6天. Without other_description the right column
        // keeps its earlier rows, which are empty on the first bind.
        if (null != base.other_description) {
            findViewById<TextView>(R.id.fwsm_tv).text = base.other_description.expense_description
            findViewById<TextView>(R.id.zysx_tv).text = base.other_description.precautions
            rightItems.clear()
            rightItems.add("可退回金额（占订单总费用）")
            rightItems.add("100%")
            rightItems.add("${base.other_description.second_refund_scale}%")
            rightItems.add("${base.other_description.three_refund_scale}%")
            rightItems.add("无法退款")

            rightRlAdapter.notifyDataSetChanged()

        }


    }

    /**
     * 初始化服务规范列表
     */
    private fun initSpecifications(specifications: List<Specification>) {
        // An empty list only hides the caption and returns, leaving rvSpecificationList as it was.
        if (specifications.isEmpty()) {
            findViewById<TextView>(R.id.tv_other_pro_txt).visibility = View.GONE
            return
        }

        findViewById<RecyclerView>(R.id.rvSpecificationList).layoutManager = LinearLayoutManager(this)
        val adapter = TraOtherServiceAdapter(this, specifications)
        adapter.setShowPrice(true)
        findViewById<RecyclerView>(R.id.rvSpecificationList).adapter = adapter
    }

    override fun getContentLayoutId() = R.layout.tra_activity_cjxl_info

    override fun initView() {
        // The intent extras are read after the base class, title bar, banner and listeners are set
        // up. routeServiceId and hotelTakeBean must hold their intent values before
        // listenerViewModel or a click reads them.
        super.initView()
        initTitleBar()
        initBanner()
        initClickListeners()
        // 上个页面传过来的
        routeServiceId = intent.getStringExtra("route_service_id") ?: "0"

        // 判断是不是达人代下单的线路
        if (intent.hasExtra("data")) {
            // hasExtra only checks that the key is present; the value stored under "data" must be
            // a HotelTakeBean or this cast throws.
            hotelTakeBean = intent.getSerializableExtra("data") as HotelTakeBean
        }
    }

    /**
     * Hands the base class the service details list, the same view initServiceDetails fills.
     */
    override fun getRecyclerView(): RecyclerView {
        return findViewById(R.id.rvServiceDetails)
    }

    override fun listenerViewModel() {
        // The load uses the current routeServiceId, so it must already be read from the intent.
        // The observer, tied to this activity's lifecycle, binds every non-null ServiceXLBase it
        // receives and ignores null values.
        getViewModel()?.loadServiceXL(routeServiceId)
        getViewModel()?.serviceXLLiveData?.observe(this, Observer { serviceBase ->
            serviceBase?.let { bindServiceBase(it) }
        })
    }


    /**
     * Returns the lazily created cjxlViewModel, so every getViewModel call gets the same instance.
     */
    override fun getViewModel(): CJXLViewModel? {
        return cjxlViewModel
    }


}
