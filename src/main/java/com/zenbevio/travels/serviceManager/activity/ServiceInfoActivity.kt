/*
 * Shows one route service in detail and lets the user delete it, edit it, put it on or take it off
 * the shelf, or call its contact. initView reads the two ids from the launching intent, and
 * listenerViewModel starts the load with routeServiceId, so the extras must already be read when
 * that load is issued. The loaded ServiceXLBase goes through bindServiceInfo into the text views,
 * two specification lists, the detail list, the banner and the status buttons. Each shelf or
 * delete action records pendingAction before calling the view model, and three observers on one
 * resultLiveData use that field to decide which of them reacts.
 */
package com.zenbevio.travels.serviceManager.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ActivityStack
import app.util.ScreenUtil
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.common.dialog.PhoneDialogs
import app.media.DecimalUtils
import app.ui.statusdialog.StatusDialog
import cn.jzvd.Jzvd
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.adapter.TraServiceInfoAdapter
import com.zenbevio.travels.consumptionManager.bean.ServiceDetail
import com.zenbevio.travels.serviceManager.adapter.TraOtherServiceAdapter
import com.zenbevio.travels.serviceManager.bean.ServiceCover
import com.zenbevio.travels.serviceManager.bean.ServiceXLBase
import com.zenbevio.travels.serviceManager.viewmodel.CJXLViewModel
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.tra_activity_service_info.*

class ServiceInfoActivity : BaseGoodsDetailActivity<CJXLViewModel>() {
    // Holds the last status passed to applyStatusButtons, whether it came from the server or from
    // a finished shelf action.
    private var serviceStatus = 0
    // Holds "delete", "confirm" or "cancel" and is set just before the matching request. Until the
    // first action it matches none of the three resultLiveData observers, so they all ignore a
    // result.
    private var pendingAction = ""
    // Set to true in bindServiceInfo when owner_type is 2. It decides whether Edit opens the hotel
    // apply screen directly or goes through the view model.
    private var isHotelService = false

    // Adapter for agent_specification_list. Its toggle listener clears the selection in the other
    // list.
    private var agentSpecificationAdapter: TraOtherServiceAdapter? = null
    // Adapter for specification_list. It is paired with the agent adapter so that toggling in one
    // list clears the other.
    private var specificationAdapter: TraOtherServiceAdapter? = null

    private var serviceId = "" //服务id
    private var routeServiceId = "" // 路线服务表ID
    // Filled by bindServiceInfo from travel_agency_phone when owner_type is 2, otherwise from
    // resources_phone.
    private var contactPhone = "" //路线联系电话

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_service_info
    }

    override fun initListener() {
        super.initListener()
        // clicks within 600 ms of the previous one are ignored
        ivBack.setOnClickListener {
            if (System.currentTimeMillis() - ivBack.getLastClickTime() > 600) {
                ivBack.setLastClickTime(System.currentTimeMillis())
                ActivityStack.getInstance().finishActivity(this)
            }
        }

        tvDelService.setOnClickListener {
            if (System.currentTimeMillis() - tvDelService.getLastClickTime() > 600) {
                tvDelService.setLastClickTime(System.currentTimeMillis())
                // The "删除" button is the confirm button here, so only that button records "delete"
                // and sends the delete request.
                XPopup.Builder(this@ServiceInfoActivity).asConfirm("确认删除", "删除后将自动取消对接该线路，确认删除？", "取消", "删除",
                        {
                            pendingAction = "delete"
                            viewModel?.deleteAgent(serviceId)
                        }, null, false, R.layout._xpopup_center_impl_confirm).also {
                    it.confirmTextView.setTextColor(ContextCompat.getColor(this, R.color.tra_color_006aef))
                    it.contentTextView.setTextColor(ContextCompat.getColor(this, R.color.tra_color_7a8087))
                    it.cancelTextView.setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
                }.show()
            }
        }

        tvEditService.setOnClickListener {
            if (System.currentTimeMillis() - tvEditService.getLastClickTime() > 600) {
                tvEditService.setLastClickTime(System.currentTimeMillis())
                // Hotel services open HotelTakeOnApplyActivity with type=true and the service id.
                // Other services ask the view model first, and the traXLEditLiveData observer
                // opens the editor.
                if (isHotelService) {
                    val intent = Intent()
                    intent.putExtra("type", true)
                    intent.putExtra("id", serviceId)
                    if (intent.component == null) {
                        intent.setClass(this, HotelTakeOnApplyActivity::class.java)
                    }
                    startActivity(intent)
                } else {
                    viewModel?.editService(serviceId)
                }
            }
        }

        tvSJService.setOnClickListener {
            if (System.currentTimeMillis() - tvSJService.getLastClickTime() > 600) {
                tvSJService.setLastClickTime(System.currentTimeMillis())
                // The labels are passed as cancel "确定" and confirm "取消", and the action lambda is
                // the cancel listener. So the button showing "确定" puts the route on the shelf, and
                // the colours below follow those swapped roles.
                XPopup.Builder(this).asConfirm("", "确认上架路线", "确定", "取消",
                        null,
                        {
                            pendingAction = "confirm"
                            viewModel?.putAgentRouteOnShelf(serviceId)
                        }, false, R.layout._xpopup_center_impl_confirm).also {
                    val cancelColor = ContextCompat.getColor(this, R.color.tra_color_006aef)
                    it.cancelTextView.setTextColor(cancelColor)
                    val contentColor = ContextCompat.getColor(this, R.color.tra_color_2e3033)
                    it.contentTextView.setTextColor(contentColor)
                    val confirmColor = ContextCompat.getColor(this, R.color.tra_color_a8b1ba)
                    it.confirmTextView.setTextColor(confirmColor)
                }.show()
            }
        }

        tvXJ.setOnClickListener {
            if (System.currentTimeMillis() - tvXJ.getLastClickTime() > 600) {
                tvXJ.setLastClickTime(System.currentTimeMillis())
                // Uses the same swapped-button layout as the put-on-shelf dialog. Tapping "确定"
                // records "cancel" and takes the route off the shelf.
                XPopup.Builder(this).asConfirm("", "确认下架路线", "确定", "取消",
                        null,
                        {
                            pendingAction = "cancel"
                            viewModel?.takeAgentRouteOffShelf(serviceId)
                        }, false, R.layout._xpopup_center_impl_confirm).also {
                    val cancelColor = ContextCompat.getColor(this, R.color.tra_color_006aef)
                    it.cancelTextView.setTextColor(cancelColor)
                    val contentColor = ContextCompat.getColor(this, R.color.tra_color_2e3033)
                    it.contentTextView.setTextColor(contentColor)
                    val confirmColor = ContextCompat.getColor(this, R.color.tra_color_a8b1ba)
                    it.confirmTextView.setTextColor(confirmColor)
                }.show()
            }
        }

        tvCall.setOnClickListener {
            if (System.currentTimeMillis() - tvCall.getLastClickTime() > 600) {
                tvCall.setLastClickTime(System.currentTimeMillis())
                // Dials whichever number bindServiceInfo stored. The button is hidden for the
                // user's own services.
                PhoneDialogs.getInstance(this).showCallDialog(contactPhone, "直接拨打")
            }
        }
    }

    override fun initView() {
        super.initView()
        initBanner()

        // The title bar height becomes px_88 plus the status bar height, and the same height is
        // used as top padding so the content sits below the status bar. Nothing changes if
        // layoutParams is null.
        rlTitle.layoutParams?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            val topPadding = ScreenUtil.getStatusBarHeight(this@ServiceInfoActivity)
            height = resources.getDimensionPixelSize(com.zenbevio.commonlib.R.dimen.px_88) + topPadding
            rlTitle.setPadding(0, topPadding, 0, 0)
        }

        // routeServiceId is used to load the data. serviceId is used for delete, edit and the
        // shelf actions.
        routeServiceId = intent.getStringExtra("route_service_id")
        serviceId = intent.getStringExtra("serviceId")
    }

    override fun getRecyclerView(): RecyclerView {
        return rvServiceInfo
    }

    override fun listenerViewModel() {
        load_tip.setLoading(LoadingTip.STATUS_LOADING)
        viewModel?.loadServiceXL(routeServiceId)
        // Every emission rebinds the whole screen, including new adapters and banner data.
        viewModel?.serviceXLLiveData?.observe(this, Observer {
            bindServiceInfo(it)
        })

        // All three observers receive every result, and each one acts only when pendingAction
        // matches its action. A finished take-off-shelf shows "待上架" and the status-2 buttons.
        viewModel?.resultLiveData?.observe(this, Observer {
            if (pendingAction != "cancel") return@Observer
            tvStatusText.text = "待上架"

            applyStatusButtons(2)
        })

        // A finished put-on-shelf shows "已上架" and the status-3 buttons, which leaves only the
        // take-off-shelf button.
        viewModel?.resultLiveData?.observe(this, Observer {
            if (pendingAction != "confirm") return@Observer
            tvStatusText.text = "已上架"
            applyStatusButtons(3)
        })

        // A finished delete shows a toast and closes this screen.
        viewModel?.resultLiveData?.observe(this, Observer {
            if (pendingAction != "delete") return@Observer
            ToastUtils.toast("操作成功")
            ActivityStack.getInstance().finishActivity(this)
        })

        // A non-null result opens TraEditCJXLActivity with both ids. A null value is ignored.
        viewModel?.traXLEditLiveData?.observe(this, Observer {
            if (it != null) {
                val intent = Intent(this@ServiceInfoActivity, TraEditCJXLActivity::class.java)
                intent.putExtra("route_service_id", routeServiceId)
                intent.putExtra("serviceId", serviceId)
                startActivity(intent)
            }
        })
    }

    // Connects the banner view to the base class, stores it in the inherited banner field that
    // initBannerData fills later, and uses a numeric page indicator.
    private fun initBanner() {
        bindBannerContainer(fl_banner_container)
        val bannerDetail = findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_detail)
        bannerAdapter = createBannerAdapter()
        bannerDetail.setAdapter(bannerAdapter)
        bannerDetail.setIndicator(NumberIndicator(this))
        //设置banner
        banner = bannerDetail
        addVideoPageListener(bannerDetail)
        checkBanner(bannerDetail)
    }

    // owner_type 2 takes the hotel branch, which shows the guide cost from other_guide_cost. Any
    // other value shows the route flag, the requirements, selling_price and the extra-purchase
    // text, and uses "无" when a field is empty.
    private fun bindServiceInfo(base: ServiceXLBase) {
        if (base.owner_type == 2) {
            isHotelService = true
            contactPhone = base.travel_agency_phone
            tvCall.text = getString(R.string.tra_contact_hotel)
            tvBaseCost.text = getString(R.string.tra_guide_cost, DecimalUtils.formatNumber(base.other_guide_cost))
        } else {
            tra_route_flag.setImageResource(R.mipmap.ic_flag_daren_route)
            contactPhone = base.resources_phone
            tvCall.text = getString(R.string.tra_call_contact_butler)
            tvOther.visibility = View.VISIBLE
            tvServiceRequirements.visibility = View.VISIBLE
            tvServiceRequirements.text = if (TextUtils.isEmpty(base.service_requirements)) {
                getString(R.string.tra_guide_requirement, "无")
            } else {
                getString(R.string.tra_guide_requirement, base.service_requirements)
            }
            tvBaseCost.text = getString(R.string.tra_user_order_price, DecimalUtils.formatNumber(base.selling_price))
            tvOther.text = if (base.can_be_purchased.isEmpty()) {
                getString(R.string.tra_other_buy, "无")
            } else {
                getString(R.string.tra_other_buy, base.can_be_purchased)
            }
        }

        // is_my_self == 1 hides the call button, and any other value shows it.
        if (base.is_my_self == 1) {
            tvCall.visibility = View.GONE
        } else {
            tvCall.visibility = View.VISIBLE
        }

        tvBasePrice.text = getString(R.string.tra_base_price, DecimalUtils.formatNumber(base.route_base_price))
        tv_tra_days.text = String.format(getString(R.string.tra_days), base.days)
        tvPrice.text = DecimalUtils.formatNumber(base.guide_service_fee)
        tvTitle.text = getString(R.string.space_format_2, base.route_title)
        tvAddress.text = base.destination
        tvCategory.text = base.category
        val agent_specification_list = base.agent_specification_list
        val specification_list = base.specification_list
        rvOtherService.layoutManager = LinearLayoutManager(this)


        // The agent list and its header appear only when the list has items. Toggling an item
        // there sets isSelect to false on every item of specification_list and refreshes that
        // adapter.
        if (!agent_specification_list.isNullOrEmpty()) {
            rvJTServiceTxt.visibility = View.VISIBLE
            rvJTService.visibility = View.VISIBLE
            rvJTService.layoutManager = LinearLayoutManager(this)
            agentSpecificationAdapter = TraOtherServiceAdapter(this, agent_specification_list)
            agentSpecificationAdapter?.setShowPrice(true)
            rvJTService.adapter = agentSpecificationAdapter
            agentSpecificationAdapter?.setOpenListener(object : TraOtherServiceAdapter.OpenListener {
                override fun onToggled() {
                    specification_list.forEach {
                        it.isSelect = false
                    }
                    specificationAdapter?.notifyDataSetChanged()
                }
            })
        }

        // This works the same way in the other direction. A toggle in specification_list clears
        // every selection in agent_specification_list.
        if (!specification_list.isNullOrEmpty()) {
            rvOtherService.visibility = View.VISIBLE
            rvOtherServiceTxt.visibility = View.VISIBLE
            rvOtherServiceLine.visibility = View.VISIBLE
            specificationAdapter = TraOtherServiceAdapter(this, specification_list)
            specificationAdapter?.setShowPrice(true)
            rvOtherService.adapter = specificationAdapter
            specificationAdapter?.setOpenListener(object : TraOtherServiceAdapter.OpenListener {
                override fun onToggled() {
                    agent_specification_list.forEach {
                        it.isSelect = false
                    }
                    agentSpecificationAdapter?.notifyDataSetChanged()
                }
            })
        }

        rvServiceInfo.layoutManager = LinearLayoutManager(this)
        initServiceDetailList(base.service_details)
        initBannerData(base.service_cover)
        // An empty status text leaves the label INVISIBLE rather than GONE, so it keeps its layout
        // space.
        if (base.status_text.isNullOrEmpty()) {
            tvStatusText.visibility = View.INVISIBLE
        } else {
            tvStatusText.visibility = View.VISIBLE
        }
        tvStatusText.text = base.status_text

        // The other-service label and its header are made visible only when a description exists.
        if (!TextUtils.isEmpty(base.other_service_description)) {
            //其他服务说明
            tvOtherService.text = base.other_service_description
            tvOtherService.visibility = View.VISIBLE
            tvOtherServiceTxt.visibility = View.VISIBLE
        }

        // Applies the server status. Later shelf actions override it through the result observers.
        applyStatusButtons(base.status)


        val otherDescription = base.other_description
        tvExpenseDescription.text = otherDescription.expense_description //费用说明
        tvPrecautions.text = otherDescription.precautions //注意事项
        // Each refund scale is printed with a "%" suffix, so 80 shows as "80%". The fourth tier
        // always shows "无法退款".
        tvOneRefundScale.text = otherDescription.one_refund_scale.toString() + "%"
        tvTwoRefundScale.text = otherDescription.second_refund_scale.toString() + "%"
        tvThreeRefundScale.text = otherDescription.three_refund_scale.toString() + "%"
        tvFourthRefundScale.text = "无法退款"
    }

    // The Edit button is first reset to its grey style, so the blue style from status 4 does not
    // carry over to a later status. Status 2 shows put-on-shelf, edit and delete. Status 4 shows
    // delete plus a highlighted edit. Status 5 shows only delete. Status 3 shows only
    // take-off-shelf. Any other value keeps the earlier visibility of the buttons.
    private fun applyStatusButtons(status: Int) {
        serviceStatus = status
        llServiceState.visibility = View.VISIBLE
        tvEditService.setTextColor(ContextCompat.getColor(this, R.color.tra_color_7a8087))
        tvEditService.background = ContextCompat.getDrawable(this, R.drawable.tra_shape_grey_service_bg)
        when (status) {
            2 -> {
                tvSJService.visibility = View.VISIBLE
                tvEditService.visibility = View.VISIBLE
                tvDelService.visibility = View.VISIBLE
                tvXJ.visibility = View.GONE
            }
            4 -> {
                tvDelService.visibility = View.VISIBLE
                tvEditService.visibility = View.VISIBLE
                tvSJService.visibility = View.GONE
                tvXJ.visibility = View.GONE
                tvEditService.setTextColor(ContextCompat.getColor(this, R.color.white))
                tvEditService.setBackgroundResource(R.drawable.tra_shape_blue_48_rounded_bg)
            }
            5 -> {
                tvDelService.visibility = View.VISIBLE
                tvXJ.visibility = View.GONE
                tvSJService.visibility = View.GONE
                tvEditService.visibility = View.GONE
            }
            3 -> {
                tvDelService.visibility = View.GONE
                tvSJService.visibility = View.GONE
                tvEditService.visibility = View.GONE
                tvXJ.visibility = View.VISIBLE
            }
        }
    }

    // Builds a new TraServiceInfoAdapter from the detail list each time data is bound.
    private fun initServiceDetailList(service_details: List<ServiceDetail>) {
        val traServiceInfoAdapter = TraServiceInfoAdapter(this, service_details)
        rvServiceInfo.layoutManager = LinearLayoutManager(this)
        rvServiceInfo.adapter = traServiceInfoAdapter
    }

    // Maps cover type 2 to banner type 1 and every other cover type to 2, and passes file_url as
    // both the first and the third argument. For example, covers of types [2, 1] become banner
    // types [1, 2].
    private fun initBannerData(serviceCovers: List<ServiceCover>) {
        val data = arrayListOf<DetailBanner>()
        serviceCovers.forEach {
            val type = if (it.type == 2) {
                1
            } else {
                2
            }
            data.add(DetailBanner(it.file_url, type, it.file_url))
        }

        // Depends on initBanner having assigned banner before any data arrives.
        banner.setDatas(data)
    }

    // Created on first access, which happens when listenerViewModel or a click handler first uses
    // it.
    override val viewModel: CJXLViewModel? by lazy {
        createViewModel(this, modelClass = CJXLViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any banner video that is playing and closes a status dialog left open for this
        // activity.
        Jzvd.releaseAllVideos()
        StatusDialog.FACTORY.getInstance(this).dismissDialog()
    }

}
