/*
 * Shows one apply record in detail and lets the user send a status update for it. initView reads
 * applyId from the intent, sets up the banner, five expand/collapse toggles and two buttons that
 * call updateStatus. onResume asks the view model to loadApplyDetail(applyId) each time the screen
 * returns to the foreground. listenerViewModel watches two LiveData: bean fills the banner, text
 * fields, status label and item lists, and result closes the page once it holds a non-null value.
 * The view model is built lazily on the first getViewModel call and is shared by all of these
 * paths.
 */
package com.zenbevio.travels.resourceManager.activity

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.adapter.TraServiceInfoAdapter
import com.zenbevio.travels.consumptionManager.bean.ServiceDetail
import com.zenbevio.travels.tourDesManager.bean.SpecificationXX
import com.zenbevio.travels.tourDesManager.viewmodel.SeeHzFwApplyBaseViewModel
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import kotlinx.android.synthetic.main.tra_see_hz_fw_apply.*
import app.util.ActivityStack
import app.util.ScreenUtil
import app.util.getLastClickTime
import app.util.setLastClickTime
import lib.widget.list.layout.adapter.base.ItemAdapter
import lib.widget.list.layout.adapter.holder.ItemViewHolder
import lib.widget.list.layout.builder.LinearLayoutBuilder

/**
 * 审核申请详情页
 */
class SeeHzFwApplyDetailActivity : BaseGoodsDetailActivity<SeeHzFwApplyBaseViewModel>() {
    private var applyId = ""
    private var subData = ""
    /**
     * The lazy delegate creates the view model only once, on first access through getViewModel, so
     * every later call returns that same instance.
     */
    private val viewModelDelegate = lazy { createViewModel(this, modelClass = SeeHzFwApplyBaseViewModel::class.java) }
    override fun getContentLayoutId(): Int = R.layout.tra_see_hz_fw_apply
    override fun initView() {
        super.initView()
        initBannerView()
        // The title bar's top margin is set to the status bar height, pushing it below the status
        // bar.
        val layoutParams = tra_tilte_fw.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight(this)
        tra_tilte_fw.layoutParams = layoutParams

        // The extra key is this class's simple name, so a caller must put the id under that same
        // key.
        applyId = intent.getStringExtra(SeeHzFwApplyDetailActivity::class.java.simpleName)
        subData = intent?.getStringExtra("sub_data") ?: ""
        iv_back.setOnClickListener(BackClickListener(iv_back,this))
        //住宿信息展开/收起
        tra_jd_det_zk_fw.setOnClickListener {
            // The label text is the only toggle state: "展开" means the list is hidden, so the click
            // shows it and switches the label to "收起". Any other text, including a padded variant
            // that trim cannot match, takes the hide branch. The same pattern repeats for the four
            // sections below.
            val label = tra_jd_det_zk_fw.text.toString()
            if ("展开" == label.trim()) {
                tra_jd_det_zk_fw.text = "收起"
                tra_jd_det_zk_fw.setTextColor(ContextCompat.getColor(this, R.color.tra_color_3584df))
                tra_jd_list_fw.visibility = View.VISIBLE
            } else {
                tra_jd_det_zk_fw.setTextColor(ContextCompat.getColor(this, R.color.tra_color_7a8087))
                tra_jd_det_zk_fw.text = "展开"
                tra_jd_list_fw.visibility = View.GONE
            }
        }
        //餐饮信息展开/收起
        tra_cy_det_zk_fw.setOnClickListener {
            val label = tra_cy_det_zk_fw.text.toString()
            if ("展开" == label.trim()) {
                tra_cy_det_zk_fw.text = "收起"
                tra_cy_det_zk_fw.setTextColor(ContextCompat.getColor(this, R.color.tra_color_3584df))
                tra_cy_list_fw.visibility = View.VISIBLE
            } else {
                tra_cy_det_zk_fw.text = "展开"
                tra_cy_det_zk_fw.setTextColor(ContextCompat.getColor(this, R.color.tra_color_7a8087))
                tra_cy_list_fw.visibility = View.GONE
            }
        }
        //门票信息展开/收起
        tra_mp_det_zk_fw.setOnClickListener {
            val label = tra_mp_det_zk_fw.text.toString()
            if ("展开" == label.trim()) {
                tra_mp_det_zk_fw.text = "收起"
                tra_mp_det_zk_fw.setTextColor(ContextCompat.getColor(this, R.color.tra_color_3584df))
                tra_mp_list_fw.visibility = View.VISIBLE
            } else {
                tra_mp_det_zk_fw.text = "展开"
                tra_mp_det_zk_fw.setTextColor(ContextCompat.getColor(this, R.color.tra_color_7a8087))
                tra_mp_list_fw.visibility = View.GONE
            }
        }
        //交通信息展开/收起
        tra_jt_det_zk_fw.setOnClickListener {
            val label = tra_jt_det_zk_fw.text.toString()
            if ("展开" == label.trim()) {
                tra_jt_det_zk_fw.text = "收起"
                tra_jt_det_zk_fw.setTextColor(ContextCompat.getColor(this, R.color.tra_color_3584df))
                tra_jt_list_fw.visibility = View.VISIBLE
            } else {
                tra_jt_det_zk_fw.text = "展开"
                tra_jt_det_zk_fw.setTextColor(ContextCompat.getColor(this, R.color.tra_color_7a8087))
                tra_jt_list_fw.visibility = View.GONE
            }
        }
        //其它信息展开/收起
        tra_qt_det_zk_fw.setOnClickListener {
            val label = tra_qt_det_zk_fw.text.toString()
            if ("展开" == label.trim()) {
                tra_qt_det_zk_fw.text = "收起"
                tra_qt_det_zk_fw.setTextColor(ContextCompat.getColor(this, R.color.tra_color_3584df))
                tra_qt_list_fw.visibility = View.VISIBLE
            } else {
                tra_qt_det_zk_fw.text = "展开"
                tra_qt_det_zk_fw.setTextColor(ContextCompat.getColor(this, R.color.tra_color_7a8087))
                tra_qt_list_fw.visibility = View.GONE
            }
        }
        // Both buttons send applyId to updateStatus, this one with "2" and the pass button with
        // "1". Any non-null value that later arrives on result closes the page.
        tra_jj_fw?.setOnClickListener {
            getViewModel()?.updateStatus(applyId, "2")
        }
        tra_pass_fw?.setOnClickListener {
            getViewModel()?.updateStatus(applyId, "1")
        }
    }

    /**
     * The base class gets the service-info list from here. fillServiceInfo sets up its layout
     * manager and adapter.
     */
    override fun getRecyclerView(): RecyclerView {
        return rvServiceInfo_fw
    }

    override fun listenerViewModel() {
        // The observer runs after every loadApplyDetail from onResume, so each resume refills all
        // views from the latest bean. A null bean leaves the screen unchanged.
        getViewModel()?.bean?.observe(this, Observer {
            if (it != null) {
                val list = ArrayList<DetailBanner>()
                it.service_cover.forEach { serviceCover ->
                    // type 2 is shown as banner type 1, everything else as type 2
                    val videoOrImage = if (serviceCover.type == 2) 1 else 2
                    list.add(DetailBanner(serviceCover.file_url, videoOrImage, serviceCover.file_url))
                }
                banner.setDatas(list)
                agency_price_fw.text = it.agency_price
                tra_title_fw.text = it.route_title
                // Only the appended "N人" segment gets the blue colour, for example agents_amount 3
                // gives a coloured "3人". An empty can_be_purchased or service_requirements is
                // shown as "无".
                SpanUtils.with(tra_bz_fw)
                        .append("已对接导游：").append(it.agents_amount.toString() + "人").setForegroundColor(ContextCompat.getColor(this@SeeHzFwApplyDetailActivity, R.color.color006AEF))
                        .append("\n" + "目的地：" + it.destination + "\n" + "行程天数：" + it.days + "天" + "\n" + "另购项目：" + (if (TextUtils.isEmpty(it.can_be_purchased)) "无" else it.can_be_purchased) + "\n" + "导游要求：" + (if (TextUtils.isEmpty(it.service_requirements)) "无" else it.service_requirements)).create()
                val otherDescription = it.other_description
                tvExpenseDescription.text = otherDescription.expense_description
                tvPrecautions.text = otherDescription.precautions
                // Each refund scale gets a "%" appended, so 80 becomes "80%". The fourth tier is
                // always fixed text.
                tvOneRefundScale.text = otherDescription.one_refund_scale.toString()+"%"
                tvTwoRefundScale.text = otherDescription.second_refund_scale.toString()+"%"
                tvThreeRefundScale.text = otherDescription.three_refund_scale.toString()+"%"
                tvFourthRefundScale.text = "无法退款"
                // The when has no else branch, so a status outside 1..6 keeps whatever text the
                // label already had. This code only ever makes op_ll_fw visible, for status 1, and
                // never hides it again.
                when (it.status) {
                    1 -> {
                        now_state_fw.text = "审核中"
                        op_ll_fw.visibility = View.VISIBLE
                    }
                    2 -> {
                        now_state_fw.text = "未上架"
                    }
                    3 -> {
                        now_state_fw.text = "已上架"
                    }
                    4 -> {
                        now_state_fw.text = "审核未通过"
                    }
                    5 -> {
                        now_state_fw.text = "已失效"
                    }
                    6->{
                        now_state_fw.text = "已删除"
                    }
                }
                // Entries are matched by exact package_type, and any other type is skipped. If two
                // entries share a type, both are filled into the same container.
                if (it.specification_list != null) {
                    for (specificationX in it.specification_list!!) {
                        if ("酒店" == specificationX.package_type) {
                            if (specificationX.specification_list != null) {
                                fillSpecificationList(tra_jd_list_fw, specificationX.specification_list)
                            }
                        } else if ("餐饮" == specificationX.package_type) {
                            if (specificationX.specification_list != null) {
                                fillSpecificationList(tra_cy_list_fw, specificationX.specification_list)
                            }
                        } else if ("门票" == specificationX.package_type) {
                            if (specificationX.specification_list != null) {
                                fillSpecificationList(tra_mp_list_fw, specificationX.specification_list)
                            }
                        }
                    }
                }

                if (it.service_details != null) {
                    fillServiceInfo(it.service_details)
                }
                // The transport section comes from agent_specification_list, not
                // specification_list. A substring match is used, so any package_type containing
                // "用车" or "交通" qualifies.
                if (it.agent_specification_list != null) {
                    for (agentSpecification in it.agent_specification_list!!) {
                        if (agentSpecification.package_type.contains("用车") || agentSpecification.package_type.contains("交通")) {
                            fillSpecificationList(tra_jt_list_fw, agentSpecification.specification_list)
                        }
                    }
                }
                // The "other" section is plain text, so it is set directly rather than built from
                // rows.
                tra_qt_list_fw.text = it.other_service_description
            }
        })
        getViewModel()?.result?.observe(this, Observer {
            if (it != null) {
                // Any non-null result closes this page through ActivityStack.
                ActivityStack.getInstance().finishActivity(this)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the detail current after returning from another screen.
        getViewModel()?.loadApplyDetail(applyId)
    }

    override fun getViewModel(): SeeHzFwApplyBaseViewModel? = viewModelDelegate.value

    /**
     * This click listener ignores clicks that come within 600 ms of the last accepted click. The
     * last-click time is stored per view. For example, with a click accepted at t, a click at
     * t+400 is ignored and one at t+700 finishes the activity.
     */
    class BackClickListener(private val targetView: View,private val activity: SeeHzFwApplyDetailActivity) : View.OnClickListener {

        override fun onClick(view: View?) {
            if (System.currentTimeMillis() - targetView.getLastClickTime() > 600L) {
                targetView.setLastClickTime(System.currentTimeMillis())
                activity.finish()
            }
        }

    }


    private fun initBannerView() {
        bindBannerContainer(fl_banner_container)
        // Inside apply, `banner = this` stores this view in the banner property. The bean observer
        // later calls setDatas on that property, so this setup must run before data is shown.
        val banner = findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_detail).apply {
            bannerAdapter = createBannerAdapter()
            setAdapter(bannerAdapter)
            setIndicator(NumberIndicator(this@SeeHzFwApplyDetailActivity))
            banner = this
            addVideoPageListener(this)
        }

        checkBanner(banner)
    }

    /**
     * Each SpecificationXX becomes one tra_lgfw_item row in the given container. The row shows the
     * name and the price's toString form, with no formatting added.
     */
    private fun fillSpecificationList(layout: LinearLayout, list: List<SpecificationXX>?) {
        LinearLayoutBuilder().setContainer(layout).setAdapter(object : ItemAdapter<SpecificationXX>(this, list, R.layout.tra_lgfw_item) {
            override fun convert(viewGroup: ViewGroup, viewHolder: ItemViewHolder, item: SpecificationXX, i: Int) {
                viewHolder.getView<TextView>(R.id.tra_name).text = item.specification_name

                viewHolder.getView<TextView>(R.id.tra_cont).text = item.specification_price.toString()
            }
        }).build().attach()
    }

    /**
     * Every call installs a new LinearLayoutManager and a new TraServiceInfoAdapter, replacing any
     * list built by an earlier load.
     */
    private fun fillServiceInfo(list: List<ServiceDetail>) {
        val serviceInfoAdapter = TraServiceInfoAdapter(this, list)
        rvServiceInfo_fw.layoutManager = LinearLayoutManager(this)
        rvServiceInfo_fw.adapter = serviceInfoAdapter
    }
}
