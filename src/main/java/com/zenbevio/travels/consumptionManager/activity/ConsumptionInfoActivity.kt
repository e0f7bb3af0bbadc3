/*
 * Shows a travel route detail screen with a banner, route info, a horizontal guide picker with a
 * paged guide detail overlay, and an order, call and share bar. initView reads intent extras, may
 * start a live stream, sizes the header and wires scroll styling. listenerViewModel then observes
 * three LiveData streams. The route detail bean sets isOwnerAgent and hasDefaultGuide, and the
 * guide list observer reads both to shape its list, so the detail should arrive first. Picking a
 * guide or the default item writes into routeDetail in place, and the order listener later
 * serializes that mutated bean. Nested listener classes share a 600 ms per-view debounce.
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
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.bean.ImCustomBean
import com.zenbevio.commonlib.event.GuideSelectEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.adapter.RouteDetailGuideAdapter
import com.zenbevio.travels.consumptionManager.adapter.TraServiceInfoAdapter
import com.zenbevio.travels.consumptionManager.adapter.TraSpecificationAdapter
import com.zenbevio.travels.consumptionManager.bean.DefGuideItemBean
import com.zenbevio.travels.consumptionManager.bean.GuideInfo
import com.zenbevio.travels.consumptionManager.bean.RouteDetailBean
import com.zenbevio.travels.consumptionManager.bean.RouteDetailGuideItemBean
import com.zenbevio.travels.consumptionManager.bean.ServiceCover
import com.zenbevio.travels.consumptionManager.bean.ServiceDetail
import com.zenbevio.travels.consumptionManager.bean.SpecificationList
import com.zenbevio.travels.consumptionManager.viewmodel.ConXLInfoViewmodel
import com.zenbevio.travels.serviceManager.activity.HotelActivity
import com.tencent.liteav.demo.lvb.liveroom.MLVBLiveRoomImpl
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.RoundLinesIndicator

import app.common.dialog.BottomDialog
import app.common.dialog.PhoneDialogs
import app.media.DecimalUtils
import app.util.ShareHelper
import app.navigation.Navigator
import app.dialog.ShareDialog
import app.util.ActivityStack
import app.util.AppUtils
import app.util.CacheManager
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.TrackingUtils
import app.util.getLastClickTime
import app.util.setLastClickTime

import kotlinx.android.synthetic.main.tra_activity_consumption_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this router path, so navigation can open the screen by path string instead of
 * by class.
 */
@Route(path = "/tra/routerDetail")
class ConsumptionInfoActivity :
    BaseGoodsDetailActivity<ConXLInfoViewmodel>() {

    override fun getContentLayoutId(): Int = R.layout.tra_activity_consumption_info

    /**
     * Lazy, so the view model is created on first access from this class or the base class and
     * then reused.
     */
    override val viewModel: ConXLInfoViewmodel? by lazy {
        createViewModel(this, modelClass = ConXLInfoViewmodel::class.java)
    }

    /**
     * The latest route detail from the view model. Guide selection and hotel mode overwrite its
     * agent id, price, spec list and guide_info in place, and CreateOrderClickListener ships this
     * same object to the order screen.
     */
    private var routeDetail: RouteDetailBean? = null
    /**
     * Read from the "type" extra, with 0 when the extra is absent.
     */
    private var type = 0
    /**
     * Copied into the bean's live_id when an order is created, so an order can be tied to the
     * stream it came from; it may be null.
     */
    private var liveId: String? = null
    /**
     * Non-null only when both live_id and web_url were non-empty. It is stopped on finish and by
     * the close button.
     */
    private var liveRoom: MLVBLiveRoomImpl? = null
    /**
     * Created in setupSpecificationList during bindRouteContent. bindGuideInfo fills it, so a
     * guide can only be bound after route detail has been bound.
     */
    private lateinit var specificationAdapter: TraSpecificationAdapter
    /**
     * True when owner_type is 2. In that case one default item sits at adapter position 0, so
     * guide rows and pager pages are offset by one.
     */
    private var isOwnerAgent: Boolean = false
    /**
     * Tells the base class which RecyclerView holds the service detail list.
     */
    override fun getRecyclerView() = findViewById<RecyclerView>(R.id.rvServiceInfo)
    /**
     * Built in initView; initListener and the guide list observer use it, so both depend on
     * initView having run first.
     */
    private lateinit var guideAdapter: RouteDetailGuideAdapter
    /**
     * Set from is_has_default_guide == 1. It picks which DefGuideItemBean variant, 1 or 2, is
     * placed at the head of the guide list.
     */
    private var hasDefaultGuide = false

    /**
     * The guide currently bound. It is null in hotel mode, and CallClickListener reads its user id
     * and price for the chat card.
     */
    private var selectedGuide: RouteDetailGuideItemBean? = null
    /**
     * True after applyHotelMode and false after bindGuideInfo. When true, the call button dials
     * the agency phone instead of opening a chat.
     */
    private var hotelServiceSelected: Boolean = false
    /**
     * Filled only in the owner-agent branch of bindRouteContent, so in other modes the call dialog
     * has no number.
     */
    private var travelAgencyPhone: String? = null

    // measured heights of the title bar and the banner, used to switch the title bar style on scroll
    private var titleHeight = 0
    private var bannerHeight = 0

    /**
     * Stops any live stream before finishing, whether the call comes from back navigation or from
     * a tap on the video view.
     */
    override fun finish() {
        liveRoom?.stopPlayLive()
        super.finish()
    }

    /**
     * Order matters: the view model reads the intent first, then the live stream and layout setup
     * run, and the guide adapter is created last so initListener and the observers can use it.
     */
    override fun initView() {
        super.initView()
        // Registered so selectGuide receives GuideSelectEvent from the guide detail overlay on the
        // main thread.
        EventBus.getDefault().register(this)
        viewModel?.receiveIntent(intent)
        type = intent.getIntExtra("type",0)
        liveId = intent.getStringExtra("live_id")
        val liveUrl = intent.getStringExtra("web_url")
        // The stream is pulled only when both the id and the URL are non-empty. Otherwise the
        // video view and close button keep their layout visibility.
        if (!TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(liveUrl)) {
            //这里播放直播
            anchor_video_view.visibility = View.VISIBLE
            btn_close.visibility = View.VISIBLE
            liveRoom = MLVBLiveRoomImpl.sharedInstance(this) as MLVBLiveRoomImpl?
            //拉取直播流
            liveRoom?.startPlayLive(liveUrl, anchor_video_view)
        }
        // Sized before the layout listeners are attached, so the measured title height already
        // includes the status bar padding.
        adjustTitleBarHeight()
        bindClickListeners()

        // Records the title bar's measured height once, after the first layout pass.
        rlTitle.viewTreeObserver.addOnGlobalLayoutListener(TitleBarLayoutListener(rlTitle, this@ConsumptionInfoActivity))

        // Banner height is 1.33 times the screen width. For example, a 1080 px wide screen gives
        // (1080 * 1.33).toInt() = 1436 px.
        fl_banner_container.layoutParams = (fl_banner_container.layoutParams as RelativeLayout.LayoutParams).apply {
            height = ((ScreenUtils2.getScreenWidth(this@ConsumptionInfoActivity) * 1.33).toInt())
        }
        // Records the banner container's real height after layout, for use as the scroll
        // threshold.
        fl_banner_container.viewTreeObserver.addOnGlobalLayoutListener(BannerLayoutListener(fl_banner_container, this@ConsumptionInfoActivity))

        // Until both layout listeners have fired, both heights are 0 and the threshold is 0, so
        // any scroll shows the solid style.
        nscCjxlInfo?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val isSwitchTo = scrollY >= bannerHeight - titleHeight

            if (isSwitchTo) {
                rlTitle.setBackgroundColor(ContextCompat.getColor(this@ConsumptionInfoActivity, R.color.white))
                showBlackStatusBar()
            } else {
                rlTitle.setBackgroundColor(Color.TRANSPARENT)
                showWhiteStatusBar()
            }

            ivBack?.setColorFilter(if (isSwitchTo) Color.BLACK else Color.WHITE)
            // Over the banner the title text is transparent and the back icon is white. Past the
            // threshold both turn black.
            title_tv?.setTextColor(if (isSwitchTo) Color.BLACK else Color.TRANSPARENT)
        })

        // "isFirst" being true means the hint was already dismissed on an earlier run. Otherwise
        // the hint hides after 15 s and sets the flag, just as tapping tvHint does.
        if (CacheManager.getInstance().getBoolean("isFirst", false)) {
            llHint.visibility = View.GONE
        } else {
            // Uses the calling thread's looper. The runnable touches views, so initView must run
            // on the main thread.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    llHint.visibility = View.GONE
                    CacheManager.getInstance().put("isFirst", true)
                }
            }, 15000)
        }

        // Horizontal strip of guide rows. It may include one default-guide row at position 0 when
        // the owner is an agent.
        guideAdapter = RouteDetailGuideAdapter()
        val llm = LinearLayoutManager(this)
        llm.orientation = LinearLayoutManager.HORIZONTAL
        rv_guide.layoutManager = llm
        rv_guide.adapter = guideAdapter

        (vp_container.layoutParams as LinearLayout.LayoutParams).height =
            ((ScreenUtils2.getScreenWidth(AppUtils.getApp()) - ScreenUtils2.dp2px(AppUtils.getApp(), 100f)) * 1.4).toInt()
    }

    /**
     * Stretches the title bar to full width and makes it tall enough for the status bar plus the
     * px_88 bar. The top padding keeps its content below the status bar.
     */
    private fun adjustTitleBarHeight() {
        rlTitle.layoutParams?.let { layParams ->
            layParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            val statusBarHeight = ScreenUtil.getStatusBarHeight(this)
            layParams.height = statusBarHeight + resources.getDimensionPixelSize(com.zenbevio.commonlib.R.dimen.px_88)
            rlTitle.setPadding(0, statusBarHeight, 0, 0)
        }
    }

    override fun initListener() {
        super.initListener()

        // Tapping the overlay background closes the guide detail overlay without changing the
        // selection.
        lay_sel_guide.setOnClickListener(GuideLayerCloseListener(lay_sel_guide, this@ConsumptionInfoActivity))

        // A child click opens the guide detail overlay at the matching page. The two hint images
        // show only on the first such tap ever, because the flag defaults to true and is set to
        // false right away.
        guideAdapter.setOnItemChildClickListener({ adapter, view, position ->
            if (CacheManager.getInstance().getBoolean("newer_select_guide_show", true)) {
                iv_guide_1.visibility = View.VISIBLE
                iv_guide_2.visibility = View.VISIBLE
                CacheManager.getInstance().put("newer_select_guide_show", false)
            } else {
                iv_guide_1.visibility = View.GONE
                iv_guide_2.visibility = View.GONE
            }

            lay_sel_guide.visibility = View.VISIBLE

            val data = adapter.data[position]
            if (data is RouteDetailGuideItemBean) {
                // Maps an adapter position to a pager page. In owner-agent mode the default item
                // occupies position 0, so row 3 opens page 2.
                vp_container.setCurrentItem(if (isOwnerAgent) position - 1 else position, true)
            }

        })

        // A row tap selects it directly without opening the overlay.
        guideAdapter.setOnItemClickListener { adapter, view, position ->
            performGuideSelection(position)
        }

        // Both share entry points ask the view model to share the current route id; the result
        // arrives through shareLiveData.
        tv_share.setOnClickListener(ShareClickListener(tv_share, this@ConsumptionInfoActivity))

        tvSelf.setOnClickListener(ShareSelfClickListener(tvSelf, this@ConsumptionInfoActivity))
    }

    /**
     * Starts loading share details and then attaches the observers. Route detail must be bound
     * before the guide list is handled, since the guide observer reads isOwnerAgent,
     * hasDefaultGuide and specificationAdapter.
     */
    override fun listenerViewModel() {
        viewModel?.loadShareDetail()
        // Null emissions are ignored and keep the last bound route.
        viewModel?.routeDetailLiveData?.observe(this, Observer {
            if (it != null) {
                routeDetail = it
                bindRouteContent(it)

            }
        })

        //加载导游信息
        viewModel?.guideListLiveData?.observe(this, Observer {
            // Rebuilds the guide list from scratch on each emission: clear, then add any default
            // item, then the guides.
            tv_guide_sum.text ="可选导游(${it.data.guide_amount})"
            guideAdapter.data.clear()
            val items = ArrayList<MultiItemEntity>()
            // In owner-agent mode a default item heads the list and hotel mode is applied at once.
            // That resets routeDetail to the default agent id and price before any guide is
            // picked.
            if (isOwnerAgent) {
                if (hasDefaultGuide) {
                    items.add(DefGuideItemBean(true, 1))
                    applyHotelMode()
                } else {
                    items.add(DefGuideItemBean(true, 2))
                    applyHotelMode()
                }
            }

            // The pager adapter is created only on the first emission. Its page count stays at
            // that first list size even if later emissions bring a different number of guides.
            if (vp_container.adapter == null) {
                vp_container.adapter = CommonFragmentAdapter(supportFragmentManager,
                    it.data.list.size,
                    { position -> GuideInfoFragment.newInstance(it.data.list[position]) })
            }

            if (it.data.list.size > 0) {
                // Outside owner-agent mode the first guide is auto-selected and bound, so the
                // price and order bar reflect it straight away. In owner-agent mode no guide row
                // is marked here.
                if(!isOwnerAgent){
                    it.data.list[0].isSelect = true
                    bindGuideInfo(it.data.list[0])
                }
                items.addAll(it.data.list)
            }
            guideAdapter.addData(items)
        })

        // Each non-null share payload opens a new share dialog.
        viewModel?.shareLiveData?.observe(this, Observer {
            it?.let {
                ShareDialog(this, it.title, it.desc, it.img, it.url).show()
            }
        })
    }

    /**
     * Releases any playing inline video whenever the screen goes to the background.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    /**
     * The two mode flags are set first because the price, spec list and hotel card choices below,
     * and the later guide list handling, all depend on them.
     */
    private fun bindRouteContent(bean: RouteDetailBean) {
        hasDefaultGuide = 1 == bean.is_has_default_guide
        isOwnerAgent = 2 == bean.owner_type
        // Tells the adapter to show the extra price for each guide in owner-agent mode.
        guideAdapter.needAddPrice = isOwnerAgent
        setupBanner(bean.service_cover)
        tvTitle.text = getString(R.string.space_format_2, bean.route_title)

        SpanUtils.with(tvAddress)
            .append("目的地：").setForegroundColor(ContextCompat.getColor(this@ConsumptionInfoActivity, R.color.tra_color_7a8087))
            .append(bean.destination).create()
        // Creates an empty spec adapter. Rows arrive only when a guide is bound.
        setupSpecificationList()

        tv_tra_days.text = String.format(getString(R.string.tra_days), bean.days)
        //其他需要购买
        if (!TextUtils.isEmpty(bean.can_be_purchased)) {
            tv_other_pro.visibility = View.VISIBLE
            tv_other_pro.text = getString(R.string.tra_other_buy, bean.can_be_purchased)
        }

        val otherDescription = bean.other_description
        tvExpenseDescription.text = otherDescription.expense_description
        tvPrecautions.text = otherDescription.precautions
        // Refund scales are shown as percentages. For example, one_refund_scale 80 shows "80%".
        // The fourth tier always reads as non-refundable.
        tvOneRefundScale.text = "${otherDescription.one_refund_scale}%"
        tvTwoRefundScale.text = "${otherDescription.second_refund_scale}%"
        tvThreeRefundScale.text = "${otherDescription.three_refund_scale}%"
        tvFourthRefundScale.text = "无法退款"
        //服务详情
        setupServiceList(bean.service_details ?: ArrayList())

        // Agency-owned route: this branch hides the spec list, shows the agency card and prices
        // from default_guide_selling_price. bindGuideInfo then leaves this price alone.
        if (isOwnerAgent) {
            tv_other_pro_txt.visibility = View.GONE
            rvSpecification.visibility = View.GONE
            travelAgencyPhone = bean.travel_agency_phone
            tra_route_flag.setImageResource(R.mipmap.ic_flag_hotel_route)
            rl_hotel.visibility = View.VISIBLE
            Glide.with(this@ConsumptionInfoActivity).load(bean.travel_agency_pic).into(iv_hotel);
            tv_hotel_name.text = bean.travel_agency_name
            tv_hotel_desc.text = getString(R.string.tra_hotel_info_format, bean.route_amount, bean.service_people_amount)
            SpanUtils.with(tvPrice)
                .append("¥").setFontSize(15, true)
                .setBold().append(DecimalUtils.formatNumber(bean.default_guide_selling_price))
                .setBold().setFontSize(25, true).appendSpace(ScreenUtils2.dp2px(this, 3f)).append("起/人\n")
                .setFontSize(13, true).setForegroundColor(ContextCompat.getColor(this@ConsumptionInfoActivity, R.color.tra_color2e3033)).create()
            rl_hotel.setOnClickListener(HotelCardClickListener(rl_hotel, this@ConsumptionInfoActivity, bean))
        } else {
            tra_route_flag.setImageResource(R.mipmap.ic_flag_daren_route)
        }

    }

    /**
     * Builds one DetailBanner per cover, passing 1 when type is "2" and 2 otherwise, and wires the
     * banner through the base class helpers.
     */
    private fun setupBanner(list: List<ServiceCover>) {

        val bannerList = ArrayList<DetailBanner>()
        for (item in list) {
            bannerList.add(DetailBanner(item.file_url, if(item.type == "2")1 else 2, item.file_url))
        }
        val bannerContainer = findViewById<FrameLayout>(R.id.fl_banner_container)
        bindBannerContainer(bannerContainer)


        val banner = findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_goods_detail)
        // The adapter and banner are stored in base class fields so the base class video page
        // listener and binding act on this banner.
        bannerAdapter = createBannerAdapter()
        banner.setAdapter(bannerAdapter)
        banner.setIndicator(RoundLinesIndicator(this))
        this.banner = banner
        addVideoPageListener(banner)
        bindBanner(banner)
        if (bannerList.size > 0) {
            // Splits the width left after 90 dp evenly across the indicator segments. For example,
            // at 1080 px width and density 3 that is (1080 - 270) / 3 = 270 px per segment. It is
            // skipped for an empty list to avoid dividing by zero.
            val w = (ScreenUtils2.getScreenWidth(AppUtils.getApp()) - ScreenUtils2.dp2px(AppUtils.getApp(), 90f)) / bannerList.size
            this.banner.setIndicatorSelectedWidth(w)
            this.banner.setIndicatorNormalWidth(w)
        }
        this.banner.setDatas(bannerList)
    }

    /**
     * Builds a new vertical adapter for the route's service details each time the route is bound.
     */
    private fun setupServiceList(serviceList: List<ServiceDetail>) {
        val serviceAdapter = TraServiceInfoAdapter(this@ConsumptionInfoActivity, serviceList)
        rvServiceInfo.layoutManager = LinearLayoutManager(this)
        rvServiceInfo.adapter = serviceAdapter
    }

    private fun setupSpecificationList() {
        specificationAdapter = TraSpecificationAdapter(this@ConsumptionInfoActivity, null)
        rvSpecification.layoutManager = LinearLayoutManager(this)
        rvSpecification.adapter = specificationAdapter
    }

    /**
     * Copies the chosen guide's agent id, price and spec list into routeDetail so the order uses
     * them. guide_info's last field is need_to_add_price in owner-agent mode and selling_price
     * otherwise.
     */
    private fun bindGuideInfo(guideInfo: RouteDetailGuideItemBean) {
        hotelServiceSelected = false
        selectedGuide = guideInfo
        routeDetail?.let {
            it.route_service_agent_id = guideInfo.route_service_agent_id
            it.selling_price = guideInfo.selling_price
            it.agent_specification_list = guideInfo.agent_specification_list
            it.guide_info = GuideInfo(guideInfo.avatar, guideInfo.guide_id, guideInfo.name, guideInfo.phone, guideInfo.profile, guideInfo.sex, guideInfo.star, guideInfo.user_id, if (isOwnerAgent) guideInfo.need_to_add_price else guideInfo.selling_price)
        }
        rivHeadGJ.visibility = View.VISIBLE
        Glide.with(this@ConsumptionInfoActivity).load(guideInfo.avatar).into(rivHeadGJ);
        tvCall.text = getString(R.string.tra_contact_guide)

        // Only non-agent routes show the guide's own price. Agent routes keep the default price
        // set in bindRouteContent.
        if (!isOwnerAgent) {
            SpanUtils.with(tvPrice).append("¥").setFontSize(15, true)
                .setBold().append(DecimalUtils.formatNumber(guideInfo.selling_price)).setBold()
                .setFontSize(25, true)
                .appendSpace(ScreenUtils2.dp2px(this, 3f)).append("起/人\n").setFontSize(13, true)
                .setForegroundColor(ContextCompat.getColor(this@ConsumptionInfoActivity, R.color.tra_color2e3033)).create()
        }

        // When the guide is the current user, the order bar is replaced by the share-self button
        // and the hint is hidden.
        if (1 == guideInfo.is_my_self) {
            llHint.visibility = View.GONE
            tvSelf.visibility = View.VISIBLE
            llOrderState.visibility = View.GONE
        } else {
            tvSelf.visibility = View.GONE
            llOrderState.visibility = View.VISIBLE
        }

        if(!TextUtils.isEmpty(guideInfo.other_service_description)){
            ll_guide_service.visibility = View.VISIBLE
            tv_guide_service.text = guideInfo.other_service_description
        }else{
            ll_guide_service.visibility = View.GONE
        }


        // The spec rows are the guide's specs followed by the route's. For example, 2 guide specs
        // and 3 route specs give 5 rows, and either list may be null.
        val items = ArrayList<SpecificationList>()
        guideInfo.agent_specification_list?.let { items.addAll(it) }
        routeDetail?.specification_list?.let { items.addAll(it) }
        specificationAdapter.setNewInstance(items)
    }

    /**
     * Tapping the row that is already selected does nothing. Otherwise exactly the tapped position
     * is marked selected, then a guide is bound or hotel mode is applied, and the whole list is
     * redrawn.
     */
    private fun performGuideSelection(position: Int) {
        val selGuide = guideAdapter.data[position]
        val isGuide = selGuide is RouteDetailGuideItemBean
        if (isGuide && (selGuide as RouteDetailGuideItemBean).isSelect) {
            return
        }
        if (selGuide is DefGuideItemBean && selGuide.isSelect) {
            return
        }
        // Manual index so each item's flag can be compared with the tapped position.
        var i=0
        for (item in guideAdapter.data) {
            if (item is DefGuideItemBean) {
                item.isSelect = i==position
            } else if (item is RouteDetailGuideItemBean) {
                item.isSelect = i==position
            }
            i++
        }

        if (isGuide) {
            bindGuideInfo(selGuide as RouteDetailGuideItemBean)
        } else {
            applyHotelMode()
        }
        guideAdapter.notifyDataSetChanged()
    }

    /**
     * Switches the contact button to hotel service, hides the guide avatar and the share-self
     * button, and clears any guide binding from routeDetail.
     */
    private fun applyHotelMode() {
        tvSelf.visibility = View.GONE
        llOrderState.visibility = View.VISIBLE
        rivHeadGJ.visibility = View.GONE
        tvCall.text = getString(R.string.tra_contact_hotel_service)
        hotelServiceSelected = true
        resetRouteBinding()
    }

    /**
     * Restores routeDetail to the route's default agent id and default guide price. It expects
     * both defaults to be non-null, and the !! throws NullPointerException otherwise.
     */
    private fun resetRouteBinding() {
        selectedGuide = null
        routeDetail?.guide_info = null
        routeDetail?.route_service_agent_id = routeDetail?.default_route_service_agent_id!!
        routeDetail?.selling_price = routeDetail?.default_guide_selling_price!!
        routeDetail?.agent_specification_list = null
    }

    /**
     * Fired from the overlay's select action. It closes the overlay and selects the row for the
     * current page, shifting by one in owner-agent mode, so page 0 becomes row 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectGuide(event: GuideSelectEvent) {

        lay_sel_guide.visibility = View.GONE
        val pos = vp_container.currentItem

        rv_guide.scrollToPosition(if (isOwnerAgent) pos + 1 else pos)
        performGuideSelection(if (isOwnerAgent) pos + 1 else pos)
    }

    /**
     * Attaches the debounced header, pager, contact, order, share and hint listeners. The video
     * view tap finishes the screen.
     */
    private fun bindClickListeners() {
        iv_btn_left.setOnClickListener(PreviousPageClickListener(iv_btn_left, this))

        iv_btn_right.setOnClickListener(NextPageClickListener(iv_btn_right, this))

        ivBack.setOnClickListener(ActivityBackClickListener(ivBack, this))

        llCall.setOnClickListener(CallClickListener(llCall, this))

        btn_close.setOnClickListener(VideoCloseClickListener(btn_close, this))

        tvCreatOrder.setOnClickListener(CreateOrderClickListener(tvCreatOrder, this))

        ivShare.setOnClickListener(ShareButtonClickListener(ivShare, this))

        anchor_video_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        tvHint.setOnClickListener(HintDismissClickListener(tvHint, this))
    }

    /**
     * Builds a cancelable bottom sheet with two share targets and a dismiss button. Each target
     * dismisses the sheet before launching its share.
     */
    private fun showShareDialog() {
        val view = View.inflate(this@ConsumptionInfoActivity, R.layout.tra_dialog_result_share, null)
        val llShareWX = view.findViewById<LinearLayout>(R.id.llShareWX)
        val llShareQQ = view.findViewById<LinearLayout>(R.id.llShareQQ)
        val btDissmiss = view.findViewById<TextView>(R.id.btDissmiss)
        val bottomDialog = BottomDialog(this@ConsumptionInfoActivity, R.style.custom_dialog2)
        bottomDialog.setContentView(view)
        bottomDialog.setCancelable(true)
        bottomDialog.show()

        llShareWX.setOnClickListener(ShareWeChatDialogListener(llShareWX, this@ConsumptionInfoActivity, bottomDialog))

        llShareQQ.setOnClickListener(ShareQQDialogListener(llShareQQ, this@ConsumptionInfoActivity, bottomDialog))

        btDissmiss.setOnClickListener(DismissDialogListener(btDissmiss, bottomDialog))
    }

    private fun launchWeChatShare() {
        ShareHelper.shareToWeChat(this, "分享", "", null, "shareUrl", false)
    }

    private fun launchQQShare() {
        ShareHelper.shareToWeChatFriends(this, "分享", "", null, "shareUrl", false)
    }

    /**
     * Each nested listener keeps its view and the activity. A tap counts only if more than 600 ms
     * have passed since the last accepted tap stored on that view, so a quick second tap is
     * ignored.
     */
    private class PreviousPageClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    // Stops at page 0 instead of wrapping around.
                    if (vp_container.currentItem > 0) {
                        vp_container.currentItem = vp_container.currentItem - 1
                    }
                }

            }
        }
    }

    private class NextPageClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    // Advances only while the current page is below the guide count from the
                    // latest emission. Before any guide list has arrived it does nothing.
                    viewModel?.guideListLiveData?.value?.let {
                        if (vp_container.currentItem < it.data.list.size) {
                            vp_container.currentItem = vp_container.currentItem + 1
                        }
                    }
                }
            }
        }
    }

    private class ActivityBackClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                // Closes the screen through the shared activity stack instead of calling finish
                // directly.
                ActivityStack.getInstance().finishActivity(activity)
            }
        }
    }

    private class CreateOrderClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                // The tracking event fires before the null check, so it is logged even when route
                // detail has not loaded yet.
                TrackingUtils.trackEvent(
                    TrackingUtils.orderFromRoute,
                    "创建旅游订单",
                    "用户从线路版点击下单"
                )
                activity.apply {
                    // Without loaded route detail, the tap ends here and no order screen opens.
                    val detail = routeDetail ?: return
                    if (isOwnerAgent) {
                        // In owner-agent mode the order always uses the default guide price,
                        // whichever guide row was picked.
                        detail.selling_price = detail.default_guide_selling_price!!
                    }
                    val bundle = Bundle()
                    // The mutated bean, including the selected guide's fields and the live id, is
                    // passed whole as a Serializable extra.
                    detail.live_id = liveId
                    bundle.putSerializable("data", detail)
                    val intent = Intent(this, CreateOrderActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
    }

    private class ShareButtonClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    //分享
                    showShareDialog()
                }
            }
        }
    }

    private class CallClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    routeDetail?.apply {
                        // In hotel mode the phone dialog opens only when an agency phone was
                        // loaded, and no chat is started.
                        if (hotelServiceSelected) {
                            travelAgencyPhone?.let { PhoneDialogs.getInstance(activity).showCallDialog(it, "直接拨打") }
                            return
                        }
                        // Agent-owned routes open chat type 1 without a product card. Other routes
                        // open chat type 2 with a product card, whose !! needs a selected guide
                        // with a non-null agent id.
                        if (2 == owner_type) {
                            Navigator.openChat(activity, 1, selectedGuide?.user_id, null)
                        } else {
                            Navigator.openChat(activity, 2, selectedGuide?.user_id,
                                ImCustomBean(selectedGuide?.route_service_agent_id!!, route_title, 2, img.file_url, selectedGuide?.selling_price, null, null, null, selectedGuide?.phone, "商品信息"));
                        }
                    }
                }
            }
        }
    }

    private class VideoCloseClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    // Hides the close button and stops the stream. The video view keeps its
                    // current visibility.
                    btn_close.visibility = View.GONE
                    liveRoom?.stopPlayLive()
                }

            }
        }
    }

    private class HintDismissClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    llHint.visibility = View.GONE
                    // Sets the same flag as the 15 s auto-hide, so the hint stays hidden on later
                    // visits.
                    CacheManager.getInstance().put("isFirst", true)
                }
            }
        }
    }

    private class GuideLayerCloseListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    lay_sel_guide.visibility = View.GONE
                }

            }
        }
    }

    private class ShareClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    viewModel?.shareRoute(viewModel?.routeId, null)
                }
            }
        }
    }

    private class ShareSelfClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    viewModel?.shareRoute(viewModel?.routeId, null)
                }
            }
        }
    }

    private class HotelCardClickListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity,
        private val bean: RouteDetailBean
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    val intent = Intent()
                    intent.putExtra("id", bean.travel_agency_user_id)
                    // A freshly built Intent has no component, so this branch always targets
                    // HotelActivity with the agency user id.
                    if (intent.component == null) {
                        intent.setClass(activity, HotelActivity::class.java)
                    }
                    startActivity(intent)

                }
            }
        }
    }

    private class ShareWeChatDialogListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity,
        private val dialog: BottomDialog
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    dialog.dismiss()
                    launchWeChatShare()
                }
            }
        }
    }

    private class ShareQQDialogListener(
        private val view: View,
        private val activity: ConsumptionInfoActivity,
        private val dialog: BottomDialog
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.apply {
                    dialog.dismiss()
                    launchQQShare()
                }
            }
        }
    }

    private class DismissDialogListener(
        private val view: View,
        private val dialog: BottomDialog
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
            }
        }
    }

    /**
     * A one-shot listener that stores the title bar height after the first layout pass and then
     * removes itself, so later size changes are not picked up.
     */
    private class TitleBarLayoutListener(
        private val layout: RelativeLayout,
        private val activity: ConsumptionInfoActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            activity.titleHeight = layout.measuredHeight
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * A one-shot listener like TitleBarLayoutListener, storing the banner height that sets the
     * scroll threshold for the title style.
     */
    private class BannerLayoutListener(
        private val layout: FrameLayout,
        private val activity: ConsumptionInfoActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            activity.bannerHeight = layout.measuredHeight
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
