/*
 * Shows the guide version of a travel route detail page. It reads route, source and optional
 * live-room extras from the intent and asks ConXLInfoViewmodel to load the route, then fills the
 * banner, price, specifications, guide profile, refund rules and service list when
 * routeDetailAltLiveData emits. The stored routeDetail is the state that the order and chat
 * handlers read, so they do nothing until the first emission. Scrolling past the full-screen
 * banner turns the title bar solid, and a live stream can play over the page until finish or the
 * close button stops it.
 */
package com.zenbevio.travels.consumptionManager.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.bean.ImCustomBean
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.view.DetailBannerAdapter
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.adapter.RouteDetailOtherAdapter
import com.zenbevio.travels.consumptionManager.adapter.TraServiceInfoAdapter
import com.zenbevio.travels.consumptionManager.adapter.TraSpecificationAdapter
import com.zenbevio.travels.consumptionManager.bean.GuideInfo
import com.zenbevio.travels.consumptionManager.bean.OtherDescription
import com.zenbevio.travels.consumptionManager.bean.RouteDetailBean
import com.zenbevio.travels.consumptionManager.bean.ServiceCover
import com.zenbevio.travels.consumptionManager.bean.ServiceDetail
import com.zenbevio.travels.consumptionManager.bean.SpecificationList
import com.zenbevio.travels.consumptionManager.viewmodel.ConXLInfoViewmodel
import com.tencent.liteav.demo.lvb.liveroom.MLVBLiveRoomImpl
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

import app.navigation.Navigator
import app.dialog.ShareDialog
import app.util.ActivityStack
import app.util.CacheManager
import app.util.ScreenUtil
import app.util.TrackingUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.common.dialog.BottomDialog
import app.media.DecimalUtils
import app.util.ShareHelper

import kotlinx.android.synthetic.main.tra_activity_consumption_info_guide.*

@Route(path = "/tra/routerDetailGuide")
class ConsumptionInfoGuideActivity : BaseGoodsDetailActivity<ConXLInfoViewmodel>() {

    // Created lazily on first access through the base class's createViewModel; the nullable type
    // is why every use below goes through a safe call.
    override val viewModel: ConXLInfoViewmodel? by lazy {
        createViewModel(this, modelClass = ConXLInfoViewmodel::class.java)
    }
    // Holds the latest route from routeDetailAltLiveData and is null until the first emission, so
    // the order and chat buttons silently do nothing before then.
    private var routeDetail: RouteDetailBean? = null  //路线详情
    // Read from the "live_id" extra and written onto the route bean just before it is sent to
    // CreateOrderActivity.
    private var liveId: String? = null                //直播间ID
    // Assigned only when live playback starts in initView; while it is null the stopPlayLive calls
    // in finish and btn_close do nothing.
    private var mLiveRoom: MLVBLiveRoomImpl? = null

    // Read from the "type" extra with a default of 0; this class only stores it.
    private var sourceType = 0                        //来源类型
    // Assigned in initView, so the item-click registration in initListener and the detail-list
    // observer rely on initView having run first.
    private lateinit var otherAdapter: RouteDetailOtherAdapter
    // Captured once by a one-shot layout listener; while still 0 the scroll threshold is lower by
    // the title height.
    private var titleHeight = 0
    // Captured once after layout. It equals the screen height because initView forces the
    // container to that height.
    private var mBannerHeight = 0

    // Stops the live stream before closing, whichever path calls finish, including the tap on the
    // video overlay.
    override fun finish() {
        mLiveRoom?.stopPlayLive()
        super.finish()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_consumption_info_guide
    }

    override fun initListener() {
        super.initListener()
        ivBack.setOnClickListener {
            // Debounce shared by most handlers. A tap counts only if more than 600 ms have passed
            // since the last accepted tap on the same view. Example: taps at 1000, 1400 and 1700
            // ms run, are ignored (400) and run (700).
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                ActivityStack.getInstance().finishActivity(this@ConsumptionInfoGuideActivity)
            }
        }

        tvCreatOrder.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                TrackingUtils.trackEvent(
                    TrackingUtils.orderFromGuide,
                    "创建旅游订单",
                    "用户从导游版点击下单"
                )
                // Inside this let, it is the route, not the view. Setting live_id mutates the
                // shared routeDetail itself, and the whole bean goes to the order screen
                // serialized under "data".
                routeDetail?.let {
                    val extras = Bundle()
                    it.live_id = liveId
                    extras.putSerializable("data", it)
                    val orderIntent = Intent(this@ConsumptionInfoGuideActivity, CreateOrderActivity::class.java)
                    orderIntent.putExtras(extras)
                    startActivity(orderIntent)
                }
            }
        }

        ivShare.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                showShareDialog()
            }
        }

        tvCall.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                // Opens chat with the guide's user_id, attaching the route agent id, title, cover
                // url, selling price and guide phone. It does nothing until the route has loaded.
                routeDetail?.let {
                    Navigator.openChat(
                        this@ConsumptionInfoGuideActivity,
                        2,
                        it.guide_info?.user_id,
                        ImCustomBean(
                            it.route_service_agent_id,
                            it.route_title,
                            2,
                            it.img.file_url,
                            it.selling_price,
                            null,
                            null,
                            null,
                            it.guide_info?.phone
                        )
                    )
                }

            }
        }

        tvHint.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                // Stores the same "isFirst" flag that initView checks, so a hint dismissed by
                // tapping is never shown again.
                llHint.visibility = View.GONE
                CacheManager.getInstance().putBoolean("isFirst", true)
            }
        }

        btn_close.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                // Hides only the close button and stops the stream; anchor_video_view stays
                // visible.
                btn_close.visibility = View.GONE
                mLiveRoom?.stopPlayLive()
            }
        }

        // Tapping the video overlay closes the whole page rather than just the stream, and finish
        // also stops playback.
        anchor_video_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        otherAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@ConsumptionInfoGuideActivity, ConsumptionInfoActivity::class.java)
            // route_service_id is passed under "id".
            intent.putExtra("id", otherAdapter.data[position].route_service_id)
            startActivity(intent)
        }

        tv_share.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                // tv_share and tvSelf both ask the viewmodel for share data on the current
                // routeId. The result comes back through shareLiveData, which opens ShareDialog,
                // while ivShare opens the local bottom dialog instead.
                viewModel?.shareRoute(null, viewModel?.routeId)
            }
        }

        tvSelf.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                viewModel?.shareRoute(null, viewModel?.routeId)
            }
        }
    }

    override fun initView() {
        super.initView()
        viewModel?.receiveIntent(intent)
        sourceType = intent.getIntExtra("type", 0)
        liveId = intent.getStringExtra("live_id"); /*直播间 ID */
        val playUrl = intent.getStringExtra("web_url")
        // TextUtils.isEmpty treats null as empty, so playback starts only when both extras are
        // present and non-empty. Otherwise the overlay and close button are left untouched.
        if (!TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(playUrl)) {
            anchor_video_view.visibility = View.VISIBLE
            btn_close.visibility = View.VISIBLE

            mLiveRoom = MLVBLiveRoomImpl.sharedInstance(this) as MLVBLiveRoomImpl?
            mLiveRoom?.startPlayLive(playUrl, anchor_video_view)
        }

        adjustTitleBar()
        // One-shot listener that reads rlTitle's height after its first layout and then removes
        // itself, so later layouts do not change titleHeight.
        rlTitle.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                titleHeight = rlTitle.measuredHeight
                rlTitle.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // Forces the banner container to the full screen height before layout, which is the height
        // mBannerHeight then records.
        val params = fl_banner_container.layoutParams as RelativeLayout.LayoutParams
        params.height = ScreenUtil.getScreenHeight(this)
        fl_banner_container.layoutParams = params

        fl_banner_container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mBannerHeight = fl_banner_container.measuredHeight
                fl_banner_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        val cjxlInfoScrollView = findViewById<NestedScrollView>(R.id.nscCjxlInfo)
        // Example: with a 2000 px banner and a 150 px title, from scrollY 1850 on the bar is white
        // with black icons, a black back arrow and a black title. Below that it is transparent
        // with a white arrow, and the title is hidden by transparent text.
        cjxlInfoScrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val isShowTopBar = scrollY >= mBannerHeight - titleHeight
            if (isShowTopBar) {
                rlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                showBlackStatusBar()
            } else {
                rlTitle.setBackgroundColor(Color.TRANSPARENT)
                showWhiteStatusBar()
            }
            ivBack?.let {
                it.setColorFilter(if (isShowTopBar) Color.BLACK else Color.WHITE)
            }
            title_tv?.let {
                it.setTextColor(if (isShowTopBar) Color.BLACK else Color.TRANSPARENT)
            }
        }

        // The flag is stored only when the 15000 ms timer fires or tvHint is tapped, so leaving
        // the page sooner shows the hint again on the next visit.
        if (CacheManager.getInstance().getBoolean("isFirst", false)) {
            llHint.visibility = View.GONE
        } else {
            Handler().postDelayed({
                llHint.visibility = View.GONE
                CacheManager.getInstance().putBoolean("isFirst", true)
            }, 15000)
        }
        // Horizontal strip of the guide's other routes, filled later by detailListLiveData; its
        // items open ConsumptionInfoActivity.
        otherAdapter = RouteDetailOtherAdapter()
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_other_route.layoutManager = manager
        rv_other_route.adapter = otherAdapter
    }

    // Supplies rvServiceInfo to the base class, which bindRouteDetail later fills with service
    // details.
    override fun getRecyclerView(): RecyclerView {
        return rvServiceInfo
    }

    override fun listenerViewModel() {
        // Starts loading before the observers are registered. LiveData gives its current value to
        // an observer when it becomes active, so a value set in between is still delivered.
        viewModel?.loadRouteDetail()
        // Null emissions are skipped. Each non-null route replaces routeDetail and rebinds the
        // whole page.
        viewModel?.routeDetailAltLiveData?.observe(this, {
            it?.let {
                routeDetail = it
                bindRouteDetail(it)
            }
        })

        viewModel?.detailListLiveData?.observe(this, {
            it?.let {
                // The count label and the list are made visible only when route_amount is above 0.
                // A count of 0 changes nothing and does not hide results already shown.
                if (it.data.route_amount > 0) {
                    tv_guide_sum.visibility = View.VISIBLE
                    rv_other_route.visibility = View.VISIBLE
                    tv_guide_sum.text = getString(R.string.tra_guide_other_route, it.data.route_amount)
                    otherAdapter.setNewInstance(it.data.list.toMutableList())
                }
            }
        })

        viewModel?.shareLiveData?.observe(this, {
            it?.let {
                // Builds a ShareDialog from the viewmodel's share data each time a non-null value
                // arrives.
                ShareDialog(this@ConsumptionInfoGuideActivity, it.title, it.desc, it.img, it.url).show()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Releases all Jzvd players on every pause; the live-room stream is not stopped here, only
        // in finish or by btn_close.
        Jzvd.releaseAllVideos()
    }

    private fun bindRouteDetail(routeBean: RouteDetailBean) {
        // Optional sections are revealed only when their text is non-empty, and this method never
        // sets any of them back to GONE.
        if (!TextUtils.isEmpty(routeBean.other_service_description)) {
            findViewById<LinearLayout>(R.id.ll_guide_service).let {
                it.visibility = View.VISIBLE
                tv_guide_service.text = routeBean.other_service_description

            }
        }

        // When is_my_self is 1, the hint and order bar are hidden and tvSelf, which only shares,
        // is shown. For any other value the order bar is shown.
        if (1 == routeBean.is_my_self) {
            //除自己以外，别人都可以下单
            llHint.visibility = View.GONE
            tvSelf.visibility = View.VISIBLE
            llOrderState.visibility = View.GONE
        } else {
            tvSelf.visibility = View.GONE
            llOrderState.visibility = View.VISIBLE
        }

        // The suffix stays empty for owner_type 1, which also gets the flag image; any other owner
        // gets the guide fee note after the price.
        var isNeedAddPrice = ""
        if (routeBean.owner_type == 1) {
            tra_route_flag.setImageResource(R.mipmap.ic_flag_daren_route)
        } else {
            // The price above the suffix always adds need_to_add_price to selling_price, using 0
            // when the guide or fee is null. Example: 100 + 20 gives formatTwoDecimals(120.0),
            // followed by 起/人 and this note quoting 20.
            isNeedAddPrice = " (含导游服务费¥${DecimalUtils.instance.formatNumber(routeBean.guide_info?.need_to_add_price)})"
        }

        //加载导游信息

        Glide.with(this)
            .load(routeBean.guide_info?.avatar)
            .into(rivHeadGJ)

        //加载价格
        SpanUtils.with(findViewById(R.id.tvPrice))
            .append("¥")
            .setFontSize(15, true)
            .setBold()
            .append(
                DecimalUtils.instance.formatTwoDecimals(
                    routeBean.selling_price.toDouble() + (routeBean.guide_info?.need_to_add_price?.toDouble() ?: 0.0)
                )
            )
            .setBold()
            .setFontSize(25, true)
            .appendSpace(ScreenUtil.dp2px(this, 3f))
            .append("起/人$isNeedAddPrice")
            .setFontSize(13, true)
            .setForegroundColor(ContextCompat.getColor(this@ConsumptionInfoGuideActivity, R.color.tra_color2e3033))
            .create()

        if (!TextUtils.isEmpty(routeBean.can_be_purchased)) {
            findViewById<TextView>(R.id.tv_other_pro).let {
                it.visibility = View.VISIBLE
                // The purchasable extras text is shown after the "另购项目:" label.
                it.text = "另购项目:" + routeBean.can_be_purchased
            }
        }

        // Rebuilds the banner from service_cover on every bind.
        initBanner(routeBean.service_cover)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.space_format_4, routeBean.route_title)
        SpanUtils.with(findViewById<TextView>(R.id.tvAddress))
            .append("目的地：")
            .setForegroundColor(ContextCompat.getColor(this@ConsumptionInfoGuideActivity, R.color.tra_color_7a8087))
            .append(routeBean.destination)
            .create()
        val days = getString(R.string.tra_days)
        // The tra_days resource is used as a format string with days as its argument.
        tv_tra_days.text = String.format(days, routeBean.days)

        //加载规格列表
        val list = ArrayList<SpecificationList>()
        list.clear()
        // The route's own specifications come first, then the agent's. If both are null the list
        // is empty and the specification title stays as the layout set it.
        val agent_specifications = routeBean.agent_specification_list
        val specifications = routeBean.specification_list
        specifications?.let {
            list.addAll(it)
        }
        agent_specifications?.let {
            list.addAll(it)
        }
        setupSpecificationList(list)

        val guideInfo: GuideInfo? = routeBean.guide_info
        tvUserName.text = guideInfo?.name
        if (!TextUtils.isEmpty(guideInfo?.profile)) {
            findViewById<TextView>(R.id.tv_user_profile)?.let {
                it.visibility = View.VISIBLE
                it.text = guideInfo?.profile
            }
        }

        findViewById<TextView>(R.id.tv_star).text = guideInfo?.star.toString()
        Glide.with(this)
            .load(guideInfo?.avatar)
            .into(rivHead)

        // A sex of 1 puts tra_man_icon at the end of the name and 2 puts tra_icon_girl. Anything
        // else, including a null guide, clears the drawable, so a rebind never keeps an old icon.
        when (guideInfo?.sex) {
            1 -> {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.mipmap.tra_man_icon),
                    null
                )
            }
            2 -> {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.mipmap.tra_icon_girl),
                    null
                )
            }
            else -> {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }
        }

        // other_description is used without a null check. One_refund_scale is turned into text
        // with toString while the second and third scales are concatenated directly, and example
        // 80 shows as "80%". The fourth tier is always the fixed no-refund text.
        val otherDescription: OtherDescription = routeBean.other_description
        tvExpenseDescription.text = otherDescription.expense_description
        tvPrecautions.text = otherDescription.precautions
        tvOneRefundScale.text = otherDescription.one_refund_scale.toString() + "%"
        tvTwoRefundScale.text = otherDescription.second_refund_scale + "%"
        tvThreeRefundScale.text = otherDescription.three_refund_scale + "%"
        tvFourthRefundScale.text = "无法退款"
        // A null service_details becomes an empty list, so the service list is still replaced.
        setupServiceList(routeBean.service_details ?: ArrayList())
    }

    private fun setupServiceList(data: List<ServiceDetail>) {
        // Each call creates a new adapter and layout manager, which replaces the previous service
        // list.
        val adapter = TraServiceInfoAdapter(this, data)
        rvServiceInfo.layoutManager = LinearLayoutManager(this)
        rvServiceInfo.adapter = adapter
    }

    private fun initBanner(data: List<ServiceCover>) {
        val list: ArrayList<DetailBanner> = ArrayList()
        data.forEach {
            // Covers with type "2" map to 1 and every other type maps to 2. file_url fills both
            // URL arguments.
            list.add(DetailBanner(it.file_url, if (it.type == "2") 1 else 2, it.file_url))
        }
        // Order matters here: the container is bound, the adapter is created and set, and
        // this.banner is assigned before addVideoPageListener and bindBanner. The data is set
        // last, after the adapter is attached.
        bindBannerContainer(findViewById(R.id.fl_banner_container))
        val banner = findViewById<Banner<DetailBanner, DetailBannerAdapter>>(R.id.banner_goods_detail)
        bannerAdapter = createBannerAdapter()
        banner.setAdapter(bannerAdapter)
        banner.setIndicator(NumberIndicator(this))
        this.banner = banner
        addVideoPageListener(banner)
        bindBanner(banner)
        this.banner.setDatas(list)
    }

    private fun setupSpecificationList(data: List<SpecificationList>) {
        // The specification title is revealed only for a non-empty list, and the adapter gets its
        // own mutable copy.
        if (data.size > 0) {
            findViewById<TextView>(R.id.tv_specification_flag).visibility = View.VISIBLE
        }
        val adapter = TraSpecificationAdapter(this, data.toMutableList())
        rvSpecification.layoutManager = LinearLayoutManager(this)
        rvSpecification.adapter = adapter
    }

    /**
     * 动态改变：沉浸式状态栏占据的高度
     */
    private fun adjustTitleBar() {
        // The height is set to px_88 plus the status bar height, with that height as top padding,
        // so px_88 of content stays below the status bar. Example: a 60 px status bar gives px_88
        // + 60 and paddingTop 60. The params object is changed in place, and the method returns
        // early if there are none.
        val layoutParams: ViewGroup.LayoutParams? = findViewById<RelativeLayout>(R.id.rlTitle).getLayoutParams()
        if (layoutParams == null) return;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        val statusBarHeight: Int = ScreenUtil.getStatusBarHeight(this)

        //1、改变actionBar的高度（把状态栏高度计算在内）
        layoutParams.height = resources.getDimensionPixelSize(com.zenbevio.commonlib.R.dimen.px_88) + statusBarHeight
        //2、把actionBar的paddingTop使用上你动态计算的高度（此处是状态栏高度）
        findViewById<RelativeLayout>(R.id.rlTitle)
            .setPadding(
                0,
                statusBarHeight,
                0,
                0
            )
    }

    /**
     * 分享弹窗
     */
    private fun showShareDialog() {
        // Bottom dialog with two share options and a cancel button. Each option dismisses the
        // dialog before starting its share.
        val customDialogView = View.inflate(this, R.layout.tra_dialog_result_share, null)
        val llShareWX = customDialogView.findViewById<LinearLayout>(R.id.llShareWX)
        val llShareQQ = customDialogView.findViewById<LinearLayout>(R.id.llShareQQ)
        val btDissmiss = customDialogView.findViewById<TextView>(R.id.btDissmiss)
        // Uses the custom_dialog2 style and is cancelable, so back or an outside tap can also
        // close it.
        val dlg = BottomDialog(this, R.style.custom_dialog2)
        dlg.setContentView(customDialogView)
        dlg.setCancelable(true)
        dlg.show()

        llShareWX.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                dlg.dismiss()
                shareToWeChat()
            }
        }
        llShareQQ.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                dlg.dismiss()
                shareToQq()
            }
        }
        btDissmiss.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                dlg.dismiss()
            }
        }
    }

    private fun shareToWeChat() {
        val shareUrl = "shareUrl"
        val title = "分享"
        val summary = ""
        ShareHelper.shareToWeChat(this, title, summary, null, shareUrl, false)
    }

    private fun shareToQq() {
        val shareUrl = "shareUrl"
        val title = "分享"
        val summary =""
        ShareHelper.shareToWeChatFriends(this, title, summary, null, shareUrl, false)
    }
}
