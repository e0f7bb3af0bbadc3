/*
 * Shows the details of one route and, depending on an operate type passed in the intent, offers
 * edit, take-off-shelf, put-on-shelf, delete or take-on actions. initView reads the route id and
 * operate type from the intent, decides which action buttons show and attaches one click listener
 * per button. onResume asks the view model to load the detail each time the screen comes to the
 * foreground. The detail LiveData then drives bindDetail, which fills the banner, texts, package
 * lists, service list and refund table. The message and data LiveData either show a popup or close
 * the screen after an action, and every listener class applies a 600 ms repeat-click guard before
 * acting.
 */
package com.zenbevio.travels.resourceManager.activity

import android.content.Intent
import lib.widget.list.layout.adapter.holder.ItemViewHolder
import lib.widget.list.layout.adapter.base.ItemAdapter
import lib.widget.list.layout.builder.LinearLayoutBuilder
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
import app.util.ScreenUtil
import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.guide.ui.GuideCheckInActivity
import com.zenbevio.travels.bean.LLvGlDetailBean
import com.zenbevio.travels.bean.SpecificationListBean
import com.zenbevio.travels.consumptionManager.adapter.TraServiceInfoAdapter
import com.zenbevio.travels.consumptionManager.bean.ServiceDetail
import com.zenbevio.travels.resourceManager.fragment.LLvGLFragment
import com.zenbevio.travels.resourceManager.viewmodel.LLvGlDetailViewModel
import com.zenbevio.travels.serviceManager.activity.TraApplyCJXLActivity
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutRecyclerAdapter
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutViewHolder
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lxj.xpopup.XPopup

/**
 * 线路详情
 */
class LLvGLDetailActivity : BaseGoodsDetailActivity<LLvGlDetailViewModel>() {

    /**
     * Id of the route being shown. It stays empty until initView reads it from the intent, and
     * every load, edit and shelf or delete request sends this value.
     */
    private var routeServiceId: String = ""
    /**
     * Operate type from the intent. It decides which buttons initView makes visible; a missing
     * extra becomes "0", which matches no branch, so no action buttons are shown.
     */
    private var operateType = ""

    /**
     * Created on first access through the base class's createViewModel, so the observers and the
     * click listeners all share this one instance.
     */
    private val detailViewModel by lazy { createViewModel(this, clazz = LLvGlDetailViewModel::class.java) }

    /**
     * The base class and the listeners reach the view model only through this override, which is
     * why they all see the same LiveData.
     */
    override fun getViewModel(): LLvGlDetailViewModel? = detailViewModel

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_llv_detail
    }

    //模版左边数据
    private lateinit var leftRlAdapter: MultiLayoutRecyclerAdapter<String>
    /**
     * Left column of the refund table. It is cleared and refilled on every bind, so the adapter
     * always points at this same list object.
     */
    private val leftItems = ArrayList<String>()

    //模版右边数据
    private lateinit var rightRlAdapter: MultiLayoutRecyclerAdapter<String>
    /**
     * Right column of the refund table. It stays empty until a detail with other_description
     * arrives, so the right column shows no rows before that.
     */
    private val rightItems = ArrayList<String>()

    override fun initView() {
        super.initView()
        // Raises the title bar's top margin by the status bar height so the bar sits below it. The
        // params are read, changed and set back, because changing the margin alone does not
        // trigger a new layout.
        val relRootLp = findViewById<RelativeLayout>(R.id.tra_tilte).layoutParams as ViewGroup.MarginLayoutParams
        relRootLp.topMargin = ScreenUtil.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.tra_tilte).layoutParams = relRootLp
        findViewById<ImageView>(R.id.back).setOnClickListener(BackClickListener(findViewById(R.id.back),this))
        initBanner()
        // Both extras are keyed by a class's simple name, so the screen that starts this one must
        // use the same keys. A missing route id falls back to "0".
        routeServiceId = intent.getStringExtra(LLvGLDetailActivity::class.java.simpleName) ?: "0"

        operateType = intent.getStringExtra(LLvGLFragment::class.java.simpleName) ?: "0"
        // Only "inOperation", "notOperation" and "failure" reveal op_ll and a set of buttons, and
        // only "failure" also reveals the audit failure row that shows error_msg. "review" and any
        // other value leave every one of these hidden.
        if (operateType == "inOperation"){
            findViewById<LinearLayout>(R.id.op_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tra_self_operate).visibility = View.VISIBLE
            findViewById<TextView>(R.id.xj).visibility = View.VISIBLE
        }else if(operateType == "notOperation"){
            findViewById<LinearLayout>(R.id.op_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.del).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sj).visibility = View.VISIBLE
        }else if (operateType == "review"){

        }else if (operateType == "failure"){
            findViewById<TextView>(R.id.del).visibility = View.VISIBLE
            findViewById<TextView>(R.id.moy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.op_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_audit_failure).visibility = View.VISIBLE
        }

        // A listener is attached to each button whatever the operate type is. Buttons left hidden
        // above simply cannot receive clicks.
        findViewById<TextView>(R.id.tra_self_operate).setOnClickListener(SelfOperateClickListener(findViewById(R.id.tra_self_operate),this)) //承接线路，非导游先提示申请成为导游
        findViewById<TextView>(R.id.moy).setOnClickListener(EditClickListener(findViewById(R.id.moy),this)) //编辑
        findViewById<TextView>(R.id.xj).setOnClickListener(OffShelfClickListener(findViewById(R.id.xj),this))//下架
        findViewById<TextView>(R.id.del).setOnClickListener(DeleteClickListener(findViewById(R.id.del),this)) //删除
        findViewById<TextView>(R.id.sj).setOnClickListener(OnShelfClickListener(findViewById(R.id.sj),this)) //未上架切换上架
        
        // Each expand listener flips its label and shows or hides its own list. The lists start in
        // whatever state the layout gives them.
        findViewById<TextView>(R.id.tra_jd_det_zk).setOnClickListener(HotelExpandClickListener(findViewById(R.id.tra_jd_det_zk),this)) //酒店展开
        
        findViewById<TextView>(R.id.tra_cy_det_zk).setOnClickListener(RestaurantExpandClickListener(findViewById(R.id.tra_cy_det_zk),this)) //餐饮展开
        
        findViewById<TextView>(R.id.tra_mp_det_zk).setOnClickListener(TicketExpandClickListener(findViewById(R.id.tra_mp_det_zk),this)) //门票展开
        findViewById<TextView>(R.id.tra_jt_det_zk).setOnClickListener(TransportExpandClickListener(findViewById(R.id.tra_jt_det_zk),this))//交通展开
        findViewById<TextView>(R.id.tra_qt_det_zk).setOnClickListener(OtherExpandClickListener(findViewById(R.id.tra_qt_det_zk),this)) //其他展开
    }


    /**
     * All three observers are tied to this activity's lifecycle. A value posted while the screen
     * is stopped arrives when it starts again.
     */
    override fun listenerViewModel() {
        getViewModel()?.detail?.observe(this, Observer {
            if (it != null) {
                bindDetail(it)
            }
        })
        // A message containing "无法上架" opens a popup that only shows the text. Both buttons have
        // null listeners, so either one just dismisses it. A message equal to exactly "成功了" closes
        // the screen, and any other message is ignored.
        getViewModel()?.message?.observe(this, Observer {
            if(it != null){
                if (it.toString().contains("无法上架") ){
                    // XPopup's asConfirm takes the cancel text before the confirm text, so "是" is
                    // the cancel button and "否" is the confirm button here.
                    val popupView = XPopup.Builder(this).asConfirm(
                        "",
                        it.toString(), "是", "否",
                        null, null, false, R.layout._xpopup_center_impl_confirm
                    )
                    popupView.getConfirmTextView().setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color_006aef
                        )
                    )
                    popupView.getContentTextView()
                        .setTextColor(ContextCompat.getColor(this, R.color.tra_color_2e3033))
                    popupView.getCancelTextView()
                        .setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
                    popupView.show()
                }else{
                    if (it.toString() == "成功了"){
                        finish()
                    }
                }
            }
        })

        // Any non-null value on data closes the screen, whatever it holds.
        getViewModel()?.data?.observe(this, Observer {
            if (it != null){
                finish()
            }
        })

    }

    private fun initBanner() {
        // This runs from initView before any detail arrives, so bindDetail can later fill the
        // banner through banner.
        bindBannerContainer(findViewById<FrameLayout>(R.id.fl_banner_container))
        // Looked up with the base class's generic banner type so that it can be stored in the
        // inherited banner field, which bindDetail uses later.
        val mBanner = findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_goods_detail)
        bannerAdapter = createBannerAdapter()
        mBanner.setAdapter(bannerAdapter)
        mBanner.setIndicator(NumberIndicator(this))
        banner = mBanner
        addVideoPageListener(mBanner)
        checkBanner(mBanner)

    }

    /**
     * The base class gets the service list through this override; it is the same RecyclerView that
     * initServiceInfoList fills.
     */
    override fun getRecyclerView(): RecyclerView {
        return findViewById(R.id.rvServiceInfo)
    }

    override fun onResume() {
        super.onResume()
        // The detail reloads on every resume and not only on create. Returning from the edit or
        // take-on screens therefore shows fresh data, and each reload runs bindDetail again.
        getViewModel()?.loadDetail(routeServiceId)
    }

    /**
     * 详情数据加载
     */
    private fun bindDetail(bean: LLvGlDetailBean?) {
        // A null cover list leaves the banner unchanged. Each cover becomes one banner entry whose
        // file_url is used in both URL slots: a cover of type "2" maps to 1, and any other type
        // maps to 2.
        bean?.service_cover?.let { s ->
            val banner = mutableListOf<DetailBanner>()
            s.forEach {
                banner.add(DetailBanner(it.file_url, if (it.type == "2") 1 else 2, it.file_url))
            }
            this@LLvGLDetailActivity.banner.setDatas(banner)
        }
        // Prices are passed through TextFormat.formatMoneyString, both here and for each package
        // row below.
        findViewById<TextView>(R.id.agency_price).text = TextFormat.formatMoneyString(bean?.agency_price)

        findViewById<TextView>(R.id.tra_title).text = bean?.route_title
        findViewById<TextView>(R.id.now_state).text = bean?.status_text
        // For status "1" or "4" the summary starts with the destination line and leaves out the
        // guide count. Any other status puts "已接导游：" first, followed by agents_amount plus "人" in
        // blue. For example, destination A, days 3 and an empty can_be_purchased produce "目的地：A",
        // "行程天数：3天" and "另购项目：无".
        if (bean?.status == "1" || bean?.status == "4"){
            SpanUtils.with(findViewById<TextView>(R.id.tra_bz))
                .append("\n目的地：${bean.destination}\n行程天数：${bean.days}天\n另购项目：${if (TextUtils.isEmpty(bean.can_be_purchased))"无" else bean.can_be_purchased}")
                .create();
        }else{
            SpanUtils.with(findViewById<TextView>(R.id.tra_bz))
                .append("已接导游：")
                .append("${bean?.agents_amount}人").setForegroundColor(ContextCompat.getColor(this@LLvGLDetailActivity, R.color.color006AEF))
                .append("\n目的地：${bean?.destination}\n行程天数：${bean?.days}天\n另购项目：${if (TextUtils.isEmpty(bean?.can_be_purchased))"无" else bean?.can_be_purchased}")
                .create();
        }
        findViewById<TextView>(R.id.tv_audit_failure_desc).text =  bean?.error_msg
        // A null or empty service_requirements shows "无" instead of blank text.
        findViewById<TextView>(R.id.cjyq_tv).text = if (!TextUtils.isEmpty(bean?.service_requirements)) bean?.service_requirements else "无"

        // Only the package types "酒店", "餐饮" and "门票" are bound, and any other type is skipped. A
        // null inner list leaves its section hidden. Sections are only ever set to VISIBLE, so a
        // section shown by an earlier bind stays shown.
        bean?.specification_list?.forEach{
            if ("酒店" == it.package_type) { //酒店
                if (it.specification_list != null) {
                    findViewById<LinearLayout>(R.id.ll_hotel).visibility = View.VISIBLE
                    bindSpecificationList(findViewById<LinearLayout>(R.id.tra_jd_list), it.specification_list!!)
                }
            }
            if ("餐饮" == it.package_type) { //餐饮
                if (it.specification_list != null) {
                    findViewById<LinearLayout>(R.id.ll_restaurant).visibility = View.VISIBLE
                    bindSpecificationList(findViewById<LinearLayout>(R.id.tra_cy_list), it.specification_list!!)
                }
            }
            if ("门票" == it.package_type) { //门票
                if (it.specification_list != null) {
                        findViewById<LinearLayout>(R.id.ll_ticket).visibility = View.VISIBLE
                        bindSpecificationList(findViewById<LinearLayout>(R.id.tra_mp_list), it.specification_list!!)
                }
            }
        }
        // Runs only when service_details is non-null; otherwise the service list keeps its
        // previous adapter, or none.
        bean?.service_details?.let {
            initServiceInfoList(it)
        }


        // From agent_service_specification, only the "用车" entries are bound, into tra_jt_list.
        // Unlike the packages above, no section visibility is changed here.
        bean?.agent_service_specification?.forEach{
            if ("用车" == it.package_type) { //用车
                if (it.specification_list != null) {
                    bindSpecificationList(findViewById<LinearLayout>(R.id.tra_jt_list), it.specification_list!!)
                }
            }
        }
        // A null other_service_description clears the text.
        findViewById<TextView>(R.id.tra_qt_list).text = bean?.other_service_description
        // Must run before the other_description block below. That block calls
        // rightRlAdapter.notifyDataSetChanged, and rightRlAdapter is lateinit and first assigned
        // inside initTableAdapters.
        initTableAdapters()
        bean?.other_description?.let {
            findViewById<TextView>(R.id.fwsm_tv).text = it.expense_description
            findViewById<TextView>(R.id.zysx_tv).text =  it.precautions

            // Builds five cells that line up with the five left rows: a header, 100% for 7 days or
            // more, second_refund_scale for 4 to 6 days, three_refund_scale for 2 to 3 days, and
            // "无法退款" for 1 day. For example, second_refund_scale 80 gives "80%". A null scale
            // prints as "null%".
            rightItems.clear()
            rightItems.add("可退回金额（占订单总费用）")
            rightItems.add("100%")
            rightItems.add("${it.second_refund_scale}%")
            rightItems.add("${it.three_refund_scale}%")
            rightItems.add("无法退款")
            rightRlAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Any call shows tv_other_service, even for an empty list. Each SpecificationListBean becomes
     * one tra_lgfw_item row holding its name and its formatted price.
     */
    private fun bindSpecificationList(layout: LinearLayout, specificationList: ArrayList<SpecificationListBean>) {
        findViewById<TextView>(R.id.tv_other_service).visibility = View.VISIBLE
        LinearLayoutBuilder().setContainer(layout).setAdapter(object : ItemAdapter<SpecificationListBean>(this,specificationList,R.layout.tra_lgfw_item){
            override fun convert(viewGroup: ViewGroup, viewHolder: ItemViewHolder, item: SpecificationListBean, i: Int) {
                viewHolder.getView<TextView>(R.id.tra_name).text = item.specification_name
                viewHolder.getView<TextView>(R.id.tra_cont).text = TextFormat.formatMoneyString(item.specification_price)

            }

        }).build().attach()
    }

    //初始化退款比例表格的左右两列
    private fun initTableAdapters(){
        // Five fixed labels. Row 0 serves as the header and pairs with "可退回金额（占订单总费用）" in the
        // right column.
        leftItems.clear()
        leftItems.add("行程开始前")
        leftItems.add("7天及以上")
        leftItems.add("4-6天")
        leftItems.add("2-3天")
        leftItems.add("1天")

        // A new adapter is created on every bind, but it wraps the same leftItems list object.
        leftRlAdapter = object : MultiLayoutRecyclerAdapter<String>(R.layout.tra_table_push_det_view, this, leftItems) {
            override fun onBindItemView(holder: MultiLayoutViewHolder?, item: String?, position: Int) {
                // The background is set in both branches because row views can be reused. Only
                // position 0 gets the header background, and every other row gets the grey one.
                if (position == 0) {
                    holder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(
                        this@LLvGLDetailActivity,
                        R.drawable.tra_drawable_table_pust_bg
                    )
                } else {
                    holder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(
                        this@LLvGLDetailActivity,
                        R.drawable.tra_drawable_table_pust_f5f6f7_bg
                    )
                }
                holder.setText2(R.id.tra_tab_text, item)
            }
        }

        // A white divider of the px_4 dimension. It is built on every call but only added when the
        // list has no decoration yet.
        val dividerDecoration = HorizontalDividerItemDecoration.Builder(this)
            .color(ContextCompat.getColor(this, R.color.white)).sizeResId(R.dimen.px_4).build()
        // 每次刷新详情都会重新初始化表格，分隔线只添加一次
        if (findViewById<RecyclerView>(R.id.left_rl_ll).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.left_rl_ll).addItemDecoration(dividerDecoration);
        }
        // A new LinearLayoutManager and the fresh adapter replace the previous ones on every bind.
        findViewById<RecyclerView>(R.id.left_rl_ll).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.left_rl_ll).adapter = leftRlAdapter


        // Mirrors the left adapter but reads rightItems, so row i of each column shares the same
        // height style and background rule.
        rightRlAdapter = object :
            MultiLayoutRecyclerAdapter<String>(R.layout.tra_table_push_det_view, this, rightItems) {
            override fun onBindItemView(holder: MultiLayoutViewHolder?, item: String?, position: Int) {
                if (position == 0) {
                    holder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(
                        this@LLvGLDetailActivity,
                        R.drawable.tra_drawable_table_pust_bg
                    )
                } else {
                    holder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(
                        this@LLvGLDetailActivity,
                        R.drawable.tra_drawable_table_pust_f5f6f7_bg
                    )
                }
                // The item is converted with toString, so a null item would show as the text
                // "null".
                holder.setText2(R.id.tra_tab_text, item.toString())
            }
        }

        val dividerDecoration2 = HorizontalDividerItemDecoration.Builder(this)
            .color(ContextCompat.getColor(this, R.color.white)).sizeResId(R.dimen.px_4).build()
        // Same single-divider check as the left column, since this method runs on every reload.
        if (findViewById<RecyclerView>(R.id.right_rl_ll).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.right_rl_ll).addItemDecoration(dividerDecoration2);
        }
        findViewById<RecyclerView>(R.id.right_rl_ll).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.right_rl_ll).adapter = rightRlAdapter
    }

    /**
     * 服务内容
     */
    private fun initServiceInfoList(serviceList: List<ServiceDetail>) {
        // A new adapter over serviceList replaces any previous one each time a detail with
        // service_details arrives.
        val serviceInfoAdapter = TraServiceInfoAdapter(this, serviceList)
        findViewById<RecyclerView>(R.id.rvServiceInfo).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = serviceInfoAdapter
        }
    }

    //酒店展开
    class HotelExpandClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            // Repeat-click guard: a click is handled only when more than 600 ms have passed since
            // the last handled click on anchorView. For example, clicks at 1000 and 1400 ms run
            // once, and a click at 1700 runs again because 700 is more than 600. The time is
            // stored on the view, not in this listener.
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())

                val tvTra_jd_det_zk: TextView = activity.findViewById(R.id.tra_jd_det_zk)
                val label = tvTra_jd_det_zk.text.toString()
                // Only a label that trims to "展开" expands. Any other text, including "收起",
                // collapses, so a label that starts with different text collapses on the first
                // click.
                if ("展开" == label.trim()){
                    activity.findViewById<TextView>(R.id.tra_jd_det_zk).text = "收起"
                    activity.findViewById<TextView>(R.id.tra_jd_det_zk)
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_3584df))

                    // Showing tra_jd_list is the expand. The label and its colour only mirror that
                    // state and are what the next click reads.
                    activity.findViewById<LinearLayout>(R.id.tra_jd_list).visibility = View.VISIBLE
                }else{
                    activity.findViewById<TextView>(R.id.tra_jd_det_zk).setText("展开")
                    activity.findViewById<TextView>(R.id.tra_jd_det_zk)
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_7a8087))
                    activity.findViewById<LinearLayout>(R.id.tra_jd_list).visibility = View.GONE
                }
            }
        }
    }

    //餐饮展开
    class RestaurantExpandClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            // Same 600 ms guard, stored on tra_cy_det_zk, so it is separate from the other
            // buttons.
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())

                val tvTra_cy_det_zk: TextView = activity.findViewById(R.id.tra_cy_det_zk)
                val  label = tvTra_cy_det_zk.text.toString()
                // Same label test as the hotel toggle, applied here to tra_cy_list.
                if ("展开" == label.trim()){
                    activity.findViewById<TextView>(R.id.tra_cy_det_zk).text = "收起"
                    activity.findViewById<TextView>(R.id.tra_cy_det_zk)
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_3584df))

                    activity.findViewById<LinearLayout>(R.id.tra_cy_list).visibility = View.VISIBLE
                }else{
                    activity.findViewById<TextView>(R.id.tra_cy_det_zk).setText("展开")
                    activity.findViewById<TextView>(R.id.tra_cy_det_zk)
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_7a8087))
                    activity.findViewById<LinearLayout>(R.id.tra_cy_list).visibility = View.GONE
                }

            }
        }
    }

    //门票展开
    class TicketExpandClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            // Same 600 ms guard, stored on tra_mp_det_zk.
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())

                val tvTra_mp_det_zk: TextView = activity.findViewById(R.id.tra_mp_det_zk)
                val label = tvTra_mp_det_zk.text.toString()
                // Toggles tra_mp_list. The label text is the only record of whether the list is
                // open.
                if ("展开" == label.trim()){
                    activity.findViewById<TextView>(R.id.tra_mp_det_zk).text = "收起"
                    activity.findViewById<TextView>(R.id.tra_mp_det_zk)
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_3584df))

                    activity.findViewById<LinearLayout>(R.id.tra_mp_list).visibility = View.VISIBLE
                }else{
                    activity.findViewById<TextView>(R.id.tra_mp_det_zk).setText("展开")
                    activity.findViewById<TextView>(R.id.tra_mp_det_zk)
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_7a8087))
                    activity.findViewById<LinearLayout>(R.id.tra_mp_list).visibility = View.GONE
                }
            }
        }
    }

    //交通展开
    class TransportExpandClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            // Same 600 ms guard, stored on tra_jt_det_zk.
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())

                val tvTra_jt_det_zk: TextView = activity.findViewById(R.id.tra_jt_det_zk)
                val label = tvTra_jt_det_zk.text.toString()
                // Toggles tra_jt_list, which bindDetail fills from the "用车" entries.
                if ("展开" == label.trim()){
                    activity.findViewById<TextView>(R.id.tra_jt_det_zk).text = "收起"
                    activity.findViewById<TextView>(R.id.tra_jt_det_zk)
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_3584df))

                    activity.findViewById<LinearLayout>(R.id.tra_jt_list).visibility = View.VISIBLE
                }else{
                    activity.findViewById<TextView>(R.id.tra_jt_det_zk).setText("展开")
                    activity.findViewById<TextView>(R.id.tra_jt_det_zk)
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_7a8087))
                    activity.findViewById<LinearLayout>(R.id.tra_jt_list).visibility = View.GONE
                }

            }
        }
    }

    //其他展开
    class OtherExpandClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            // Same 600 ms guard, stored on tra_qt_det_zk.
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())

                val tvTra_qt_det_zk: TextView = activity.findViewById(R.id.tra_qt_det_zk)
                val label = tvTra_qt_det_zk.text.toString()
                if ("展开" == label.trim()){
                    activity.findViewById<TextView>(R.id.tra_qt_det_zk).text = "收起"
                    activity.findViewById<TextView>(R.id.tra_qt_det_zk)
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_3584df))

                    // Unlike the other toggles, the target here is the tra_qt_list TextView, which
                    // holds other_service_description, not a LinearLayout.
                    activity.findViewById<TextView>(R.id.tra_qt_list).visibility = View.VISIBLE
                }else{
                    activity.findViewById<TextView>(R.id.tra_qt_det_zk).setText("展开")
                    activity.findViewById<TextView>(R.id.tra_qt_det_zk)
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_7a8087))
                    activity.findViewById<TextView>(R.id.tra_qt_list).visibility = View.GONE
                }

            }
        }
    }

    //返回键
    class BackClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            // The guard keeps a fast double tap from calling finish twice.
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())
                activity.finish()
            }
        }
    }

    //承接线路，非导游先提示申请成为导游
    class SelfOperateClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())

                // Users whose Common is_guide is anything other than 1 get a prompt instead of the
                // take-on screen. Only the "去申请" confirm button opens GuideCheckInActivity; the
                // cancel button has no listener and just dismisses.
                if (Common.getInstance().is_guide != 1){
                    val popupView = XPopup.Builder(activity)
                        .asConfirm("请先申请成为导游",
                            "先申请成为导游后才能提供\n待客出游服务哦",
                            "取消",
                            "去申请", {

                                val intent = Intent(activity,GuideCheckInActivity::class.java)
                                activity.startActivity(intent)
                            },
                            null,
                            false,
                            R.layout._xpopup_center_impl_confirm)
                    popupView.getConfirmTextView()
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_006aef))
                    popupView.getContentTextView()
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_7a8087))
                    popupView.getCancelTextView()
                        .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_a8b1ba))
                    popupView.show()

                }else {
                    // Passes the route id and whether the currently loaded detail has
                    // self_operated equal to "1". If no detail has loaded yet, the flag is false.
                    val intent = Intent(activity, TraApplyCJXLActivity::class.java)
                    intent.putExtra("route_service_id", activity.routeServiceId)
                    intent.putExtra(
                        "isSelfOperated",
                        activity.getViewModel()?.detail?.value?.self_operated == "1"
                    )
                    activity.startActivity(intent)
                }
            }
        }
    }

    //编辑
    class EditClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())

                // The route id goes under ResourceEditActivity's simple name, so that screen must
                // read it with the same key. The onResume reload shows any edits once it returns.
                val intent = Intent(activity,ResourceEditActivity::class.java)
                intent.putExtra(ResourceEditActivity::class.java.simpleName,activity.routeServiceId)
                activity.startActivity(intent)
            }
        }
    }

    //下架
    class OffShelfClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())

                // Nothing is sent until the "下架" confirm button is pressed. The result comes back
                // through the message and data observers in listenerViewModel, which may close
                // this screen.
                val popupView = XPopup.Builder(activity)
                    .asConfirm("确认下架",
                        "下架后，本线路已对接的导游将暂时不能接单，确认下架？",
                        "取消",
                        "下架",{
                            // The off-shelf request uses takeOffShelf, delete uses deleteRoute, and
                            // on-shelf uses putOnShelf. All three send the current routeServiceId.
                            activity.getViewModel()?.takeOffShelf(activity.routeServiceId)

                        },
                        null,
                        false,
                        R.layout._xpopup_center_impl_confirm)
                popupView.getConfirmTextView()
                    .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_006aef))
                popupView.getContentTextView()
                    .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_7a8087))
                popupView.getCancelTextView()
                    .setTextColor(ContextCompat.getColor(activity, R.color.tra_color_a8b1ba))
                popupView.show()
            }
        }
    }

    //删除
    class DeleteClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())

                // The request runs only from the confirm button, whose text comes from
                // R.string.delete. The cancel button only dismisses.
                val popupView = XPopup.Builder(activity)
                    .asConfirm("确认删除",
                        "删除后，本线路已对接的导游将自动解绑，不再承接本线路，确认删除？",
                        activity.getString(R.string.cancel),
                        activity.getString(R.string.delete),{
                            activity.getViewModel()?.deleteRoute(activity.routeServiceId)

                        },
                        null,
                        false,
                        R.layout._xpopup_center_impl_confirm)
                popupView.getConfirmTextView().setTextColor(ContextCompat.getColor(activity, R.color.tra_color_006aef))
                popupView.getContentTextView().setTextColor(ContextCompat.getColor(activity, R.color.tra_color_7a8087))
                popupView.getCancelTextView().setTextColor(ContextCompat.getColor(activity, R.color.tra_color_a8b1ba))
                popupView.show()
            }
        }
    }

    //未上架切换上架
    class OnShelfClickListener(private val anchorView: View,private val activity: LLvGLDetailActivity): View.OnClickListener{
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
                anchorView.setLastClickTime(System.currentTimeMillis())

                // The popup has an empty title. On confirm, the request's outcome is handled by
                // the message observer: a "无法上架" message opens the info popup, and "成功了" closes
                // the screen.
                val popupView = XPopup.Builder(activity)
                    .asConfirm("",
                        "确认上架本路线",
                        activity.getString(R.string.cancel),
                        activity.getString(R.string.confirm),{
                            activity.getViewModel()?.putOnShelf(activity.routeServiceId)

                        },
                        null,
                        false,
                        R.layout._xpopup_center_impl_confirm)
                popupView.getConfirmTextView().setTextColor(ContextCompat.getColor(activity, R.color.tra_color_006aef))
                popupView.getContentTextView().setTextColor(ContextCompat.getColor(activity, R.color.tra_color_2e3033))
                popupView.getCancelTextView().setTextColor(ContextCompat.getColor(activity, R.color.tra_color_a8b1ba))
                popupView.show()
            }
        }
    }
}
