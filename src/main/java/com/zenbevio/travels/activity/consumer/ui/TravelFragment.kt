/*
 * Builds a travel home screen from data loaded through TravelViewModel: a banner of guides, a row
 * of travel-circle category tabs and a route list shown by RouteAdapter. Every pull-to-refresh
 * calls loadCategoryContent. With no categories held it requests the destination summary for the
 * current area; otherwise it requests routes for the selected category. The data observer then
 * rebuilds the tabs and, unless loadDestinationList started the load, chains a route request for
 * the first category. Tab clicks, the domestic/overseas toggles and the change button all update
 * the shared paging fields and selection index before reloading. Two app bar listeners tie the
 * header alpha, status bar style, refresh switch and toolbar margin to the scroll offset.
 */
package com.zenbevio.travels.activity.consumer.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.dialog.AppBarLayoutHelper
import app.dialog.AppBarLayoutHelper.ExpandState
import app.navigation.Navigator
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.lastClickTime
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.consumer.viewmodel.TravelViewModel
import com.zenbevio.travels.bean.RouteBean
import com.zenbevio.travels.bean.ServiceLabels
import com.zenbevio.travels.bean.TraGuideList
import com.zenbevio.travels.bean.TravelCircleCategory
import com.zenbevio.travels.bean.TravelDesTinationBean
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.tourDesManager.activity.TraGjListActivity
import com.zenbevio.travels.tourDesManager.activity.TraXlListActivity
import com.zenbevio.travels.tourDesManager.activity.TourSearchActivity
import com.zenbevio.travels.tourDesManager.adapter.RouteAdapter
import com.zenbevio.travels.view.RoundImageView
import com.google.android.material.appbar.AppBarLayout
import com.mcxtzhang.commonadapter.viewgroup.VGUtil
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.travel_fragment.*
import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * Fragment backed by TravelViewModel; initView wires all views and bindData handles all results,
 * observing LiveData with the fragment itself as lifecycle owner.
 */
@Deprecated("4.0版本作废")
class TravelFragment : BaseFragment<TravelViewModel>() {
    /**
     * Both observers write to this adapter. A destination result fills it with at most three
     * services, and a later non-empty route result replaces them with the full route list.
     */
    private val changeAdapter = RouteAdapter()
    private var areaType: Int = 1   //1  国内  2 海外
    private var pageNumber = 1
    /**
     * Assigned in initView and refreshed by the data observer and by tab clicks; any refresh
     * before initView assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var tabLayoutVGUtil: VGUtil
    /**
     * Index into categoryList of the highlighted tab; it is reset to 0 whenever the list is
     * cleared or rebuilt.
     */
    private var selectedCategoryIndex = 0
    /**
     * The banner adapter reads this list, and each destination result refills it in place.
     */
    private var guideList = arrayListOf<TraGuideList>()
    /**
     * The tab adapter holds this list by reference, so it is changed in place and the tab view
     * refreshed rather than the list being reassigned. When it is empty, loadCategoryContent
     * fetches the destination summary instead of routes.
     */
    private var categoryList = arrayListOf<TravelCircleCategory>()

    /**
     * Page of the 换一换 rotation; refresh_change advances it until it reaches totalPage, and
     * loadDestinationList then resets it.
     */
    private var currentPage = 1

    /**
     * Route page requested for the selected category; loadCategoryContent resets it to 1 before
     * each request.
     */
    private var categoryPage = 1
    private var pageSize = 10

    /**
     * Upper bound for currentPage. Every route result overwrites it, and loadDestinationList
     * resets it to 2.
     */
    private var totalPage = 2

    /**
     * Set by loadDestinationList and cleared by loadCategoryContent; while true, the data observer
     * skips its follow-up route request for the first category.
     */
    private var fromRefresh = false

    //顶部 Header 显示出来的渐变距离
    private var collapseDistance = 100


    /**
     * Filled in initView from ScreenUtil; reading it earlier throws IllegalStateException because
     * of the notNull delegate.
     */
    private var statusBarHeight: Int by Delegates.notNull()

    //防止重复点击,600毫秒内只响应一次
    private inline fun <T : View> T.onClick(crossinline action: () -> Unit) {
        setOnClickListener {
            // The timestamp is the shared lastClickTime, so a tap on any view wired through this
            // helper blocks taps on every other such view. For example, after a tap at t=1000 ms,
            // a tap at 1500 is ignored and one at 1601 is accepted.
            if (System.currentTimeMillis() - lastClickTime > 600) {
                lastClickTime = System.currentTimeMillis()
                action()
            }
        }
    }


    /**
     * Registers both observers. Each one ignores null results, and the destination observer closes
     * the refresh spinner before its null check.
     */
    override fun bindData() {
        viewModel?.data?.observe(this, Observer { bean: TravelDesTinationBean? ->
            smart_ressh.finishRefresh() //刷新关闭

            // A null result returns once the spinner is closed. Otherwise the route adapter first
            // gets the service list cut to three items (five services keep indices 0 to 2).
            if (bean == null) {
                return@Observer
            }
            //置换服务列表
            changeAdapter.setNewInstance(
                (if (bean.route_service_list.size <= 3) bean.route_service_list
                else bean.route_service_list.subList(0, 3)).toMutableList()
            )
            //设置广告Banner图
            guideList.clear()
            // Copied into guideList in place because the banner adapter below is created with that
            // list reference.
            for (list in bean.guide_list) {
                guideList.add(list)
            }

            // A new banner VGUtil is built and bound on every destination result rather than
            // refreshed, so all banner items are bound again from guideList.
            val bannerLayoutVGUtil = VGUtil.Builder().setParent(bannerview)
                .setAdapter(object : SingleAdapter<TraGuideList>(
                    context, guideList,
                    R.layout.tra_item_lvgj_home
                ) {
                    override fun onBindViewHolder(
                        adapter: ViewGroup?,
                        holder: ViewHolder?,
                        guide: TraGuideList?,
                        position: Int
                    ) {
                        // Each card is sized to the screen width minus 36 dp. For example, 1080 px
                        // at density 3 gives 1080 - 108 = 972 px. Sizing is skipped when the
                        // fragment has no context.
                        this@TravelFragment.context?.let {
                            val layoutParams = holder?.itemView?.layoutParams

                            layoutParams?.width =
                                ScreenUtils2.getScreenWidth(it) - ScreenUtils2.dp2px(it, 36f)

                            holder?.itemView?.setLayoutParams(layoutParams)
                        }
                        // Tapping a card opens HomePageActivity with the guide's user_id under the
                        // "id" extra.
                        holder?.itemView?.setOnClickListener(
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    startActivity(
                                        Intent(
                                            this@TravelFragment.context,
                                            HomePageActivity::class.java
                                        ).putExtra(
                                            "id",
                                            guide?.user_id
                                        )
                                    )
                                }

                            })
                        //头像
                        (holder?.getView(R.id.gj_list_item_iv) as RoundImageView?)?.setType(RoundImageView.TYPE_ROUND_RECT)
                        this@TravelFragment.context?.let { ctx ->
                            val gj_list_item_iv =
                                holder?.getView(R.id.gj_list_item_iv) as RoundImageView?
                            gj_list_item_iv?.let {
                                // The avatar load skips Glide's memory cache, so every bind
                                // fetches it again from the disk cache or the network.
                                Glide.with(ctx)
                                    .load(guide?.avatar)
                                    .skipMemoryCache(true)
                                    .into(it)
                            }
                        }
                        //个性签名
                        (holder?.getView(R.id.tag_gj_pjnr) as TextView?)?.text =
                            guide?.profile
                        //服务人数
                        (holder?.getView(R.id.tra_ser_num) as TextView?)?.text =
                            "服务" + guide?.service_people_number + "人"
                        //姓名
                        (holder?.getView(R.id.tra_thing_name) as TextView?)?.text =
                            guide?.name
                        //性别
                        when (guide?.sex.toString()) {
                            "0" -> {
                                // Matching uses the string form of sex. Any other value, including
                                // a null guide whose form is "null", matches no branch and leaves
                                // the icon as it was. In every branch the !! throws if the row
                                // lacks tra_sex_iv.
                                this@TravelFragment.context?.let {
                                    Glide.with(it)
                                        .load(0)
                                        .into((holder?.getView(R.id.tra_sex_iv) as ImageView?)!!)
                                }
                            }
                            "1" -> {
                                this@TravelFragment.context?.let {
                                    Glide.with(it)
                                        .load(R.mipmap.tra_man_icon)
                                        .into((holder?.getView(R.id.tra_sex_iv) as ImageView?)!!)
                                }
                            }
                            "2" -> {
                                this@TravelFragment.context?.let {
                                    Glide.with(it)
                                        .load(R.mipmap.woman)
                                        .into((holder?.getView(R.id.tra_sex_iv) as ImageView?)!!)
                                }
                            }
                        }
                        //相关图片数量
                        (holder?.getView(R.id.tra_gj_pic_num) as TextView?)?.text =
                            guide?.photo_num.toString()
                        //服务标签
                        VGUtil.Builder()
                            .setParent(
                                holder?.getView(R.id.tra_gj_list_item_pj) as ViewGroup?
                            )
                            .setAdapter(object : SingleAdapter<ServiceLabels>(
                                this@TravelFragment.context, guide?.service_label, R.layout.tra_view_select_xq
                            ) {
                                // A nested VGUtil is built per banner card for its service labels.
                                // Each label row sets pj_nr_tv to the service name, and the
                                // non-null cast throws if that view is missing.
                                override fun onBindViewHolder(
                                    adapter: ViewGroup?,
                                    holder: ViewHolder?,
                                    labels: ServiceLabels?,
                                    position: Int
                                ) {
                                    (holder?.getView(R.id.pj_nr_tv) as TextView).text =
                                        labels?.service_name
                                }
                            })
                            .build()
                            .bind()
                        //分割线
                        holder?.getView<View>(R.id.line)?.visibility = View.INVISIBLE
                    }
                })
                .build()
            bannerLayoutVGUtil.bind()

            //景点旅游圈组装
            categoryList.clear()
            // Categories are rebuilt with only the first marked selected, which matches the index
            // reset to 0. An empty category list yields an empty range here and no tabs.
            selectedCategoryIndex = 0
            for (i in 0..bean.travel_circle_category.size - 1) {
                if (i == 0) {
                    categoryList.add(
                        TravelCircleCategory(
                            bean.travel_circle_category[i].category_name,
                            bean.travel_circle_category[i].id, true
                        )
                    )
                } else {
                    categoryList.add(
                        TravelCircleCategory(
                            bean.travel_circle_category[i].category_name,
                            bean.travel_circle_category[i].id, false
                        )
                    )
                }
            }
            // Redraws the tabs from the categoryList just rebuilt in place.
            tabLayoutVGUtil.refresh()
            // Chains the first route page for the first category unless loadDestinationList
            // started this load or there are no categories. In those cases the route adapter keeps
            // the three services.
            if (!fromRefresh && categoryList.isNotEmpty()) {
                categoryList.let {
                    viewModel?.loadRouteList(
                        categoryList[selectedCategoryIndex].id,
                        categoryPage
                    )
                }
            }
        })

        viewModel?.routeLiveData?.observe(this, Observer { bean: RouteBean? ->
            if (bean == null) {
                return@Observer
            }
            // totalPage is updated even when the list is empty. An empty list then returns early
            // so the adapter keeps what it showed; otherwise the whole list replaces it.
            totalPage = bean.total_page
            if (bean.list.isEmpty()) {
                return@Observer
            }
            changeAdapter.setNewInstance(bean.list.toMutableList())
        })
    }

    /**
     * Wires every view. tabLayoutVGUtil and statusBarHeight are both assigned here before the
     * auto-refresh at the end starts the first load.
     */
    override fun initView() {
        super.initView()
        statusBarHeight = ScreenUtil.getStatusBarHeight()
        see_more_lx.onClick {
            startActivity(Intent(context, TraXlListActivity::class.java))
        }
        //粘性头部
        context?.let {
            // Pads the sticky header by the status bar height so its content sits below the status
            // bar, with 10 dp underneath.
            header_ll.setPadding(
                0, statusBarHeight, 0,
                ScreenUtils2.dp2px(it, 10F)
            )
        }
        //景点旅游圈tab
        tabLayoutVGUtil = VGUtil.Builder().setParent(
            tab__category
        )
            .setAdapter(object : SingleAdapter<TravelCircleCategory>(
                context,
                categoryList, R.layout.tra_self_tab
            ) {
                // A selected tab gets tra_color_2e3033 text and a tra_color_006aef underline; the
                // others get tra_color_7a8087 text and a transparent underline. A null category
                // throws on the !!.
                override fun onBindViewHolder(adapter: ViewGroup?, holder: ViewHolder?, category: TravelCircleCategory?, position: Int) {
                    (holder?.getView(R.id.title) as TextView?)?.text = category!!.category_name
                    if (category!!.select) {
                        this@TravelFragment.context?.let {
                            (holder?.getView(R.id.title) as TextView?)?.setTextColor(
                                ContextCompat.getColor(
                                    it, R.color.tra_color_2e3033
                                )
                            )
                        }
                        this@TravelFragment.context?.let {
                            holder?.getView<View>(R.id.line)?.setBackgroundColor(
                                ContextCompat.getColor(
                                    it, R.color.tra_color_006aef
                                )
                            )
                        }
                    } else {
                        this@TravelFragment.context?.let {
                            (holder?.getView(R.id.title) as TextView?)?.setTextColor(
                                ContextCompat.getColor(
                                    it, R.color.tra_color_7a8087
                                )
                            )
                        }
                        this@TravelFragment.context?.let {
                            holder?.getView<View>(R.id.line)?.setBackgroundColor(
                                ContextCompat.getColor(
                                    it, R.color.transparent
                                )
                            )
                        }
                    }
                    // A click moves the select flag to the clicked position and stores that index.
                    // It also starts an auto-refresh, whose listener runs loadCategoryContent and
                    // so loads routes for the selected category.
                    holder!!.setOnClickListener(
                        R.id.parent_rl,
                        View.OnClickListener {
                            categoryList.let {
                                categoryList.forEachIndexed { index, category ->
                                    if (index == position) {
                                        smart_ressh.autoRefresh() //重新刷新

                                        category.select = true
                                        selectedCategoryIndex = index
                                    } else {
                                        category.select = false
                                    }
                                }
                            }
                            tabLayoutVGUtil.refresh()
                        })
                }
            })
            .build()
            .bind()
        //toolbar动态变化
        val toolBar: View = view_toolbar
        // The cast requires view_toolbar to sit in a LinearLayout, or it throws
        // ClassCastException. Both app bar listeners then change this one params object.
        val layoutParams = toolBar.layoutParams
        val toolParams = layoutParams as LinearLayout.LayoutParams
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayoutHelper() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: ExpandState?) {
                when (state) {
                    // Expanded and intermediate states clear the top margin; the collapsed state
                    // leaves whatever margin the offset listener set.
                    ExpandState.EXPANDED -> {
                        toolParams.topMargin = 0
                        view_toolbar.layoutParams = toolParams
                    }
                    ExpandState.COLLAPSED -> {
                    }
                    else -> {
                        toolParams.topMargin = 0
                        view_toolbar.layoutParams = toolParams
                    }
                }
            }
        })

        //头部粘性动画
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            //下拉刷新开关
            smart_ressh.setEnabled(verticalOffset == 0)
            //联动动画
            var alpha = 0f
            // Pull-to-refresh is enabled only at offset 0. Within the first 100 px of scroll the
            // header fades in linearly with white status bar text; for example, an offset of -40
            // gives alpha 0.4. From 100 px on, the header is opaque with black text.
            if (abs(verticalOffset) < collapseDistance) {
                alpha = abs(verticalOffset) / collapseDistance.toFloat()
                if (alpha > 1) alpha = 1f
                header_ll.alpha = alpha
                //导航栏文字颜色
                useWhiteStatusBar()
            } else {
                alpha = 1f;
                header_ll.alpha = alpha
                //导航栏文字颜色
                useBlackStatusBar()
            }

            //toolbar上下移动
            val location = IntArray(2)
            //view 为对应View 的对象
            view_toolbar.getLocationInWindow(location)
            //获取在当前窗口内的绝对坐标X,Y
            if (location[1] < 300) {
                // Once the toolbar's window y is below 300 px, it gets a top margin of 60% of the
                // status bar height (80 px gives 48 px). The state listener clears this margin
                // again for expanded and intermediate states.
                toolParams.topMargin = (statusBarHeight * 0.6).toInt()
                view_toolbar.layoutParams = toolParams
            }
        })


        //换一换
        refresh_change.onClick {
            // While currentPage is below totalPage, the next page of three routes for the area is
            // requested. At the end, for example currentPage 2 with totalPage 2,
            // loadDestinationList starts again from page 1.
            if (currentPage < totalPage) {
                currentPage++
                viewModel?.loadRoutePage(areaType.toString(), currentPage.toString(), 3.toString())
            } else {
                loadDestinationList()
            }
        }
        //搜索
        child_search.onClick {
            startActivity(Intent(context, TourSearchActivity::class.java))
        }
        tra_search_ll.onClick {
            startActivity(Intent(context, TourSearchActivity::class.java))
        }
        //专属管家
        tv_tra_housekeeper.onClick {
            Navigator.openHousekeeper(activity)
        }
        //切换国内/海外
        all_conuntry_tv.onClick {
            // Switches between domestic (areaType 1) and overseas (2) by comparing tv_area's
            // displayed text. Clearing categoryList makes loadCategoryContent fetch the new area's
            // destination summary instead of routes. The same block is repeated for all_country_iv
            // and change_address, so any change must be made in all three.
            if (tv_area.text == "国内") {
                tv_area.text = "海外"
                areaType = 2
                tv_area_en.text = getString(R.string.tra_global_en)
                all_conuntry_tv.text = "海外"
                tv_area_tv.text = "切换国内"
                categoryList.clear()
                selectedCategoryIndex = 0
                loadCategoryContent()
            } else {
                tv_area.text = "国内"
                areaType = 1
                all_conuntry_tv.text = "国内"
                tv_area_tv.text = "切换海外"
                tv_area_en.text = getString(R.string.tra_global)
                categoryList.clear()
                selectedCategoryIndex = 0
                loadCategoryContent()
            }
        }
        //切换国内/海外图片
        all_country_iv.onClick {
            if (tv_area.text == "国内") {
                tv_area.text = "海外"
                areaType = 2
                tv_area_en.text = getString(R.string.tra_global_en)
                all_conuntry_tv.text = "海外"
                tv_area_tv.text = "切换国内"
                categoryList.clear()
                selectedCategoryIndex = 0
                loadCategoryContent()
            } else {
                tv_area.text = "国内"
                areaType = 1
                all_conuntry_tv.text = "国内"
                tv_area_tv.text = "切换海外"
                tv_area_en.text = getString(R.string.tra_global)
                categoryList.clear()
                selectedCategoryIndex = 0
                loadCategoryContent()
            }
        }
        //换个地址
        change_address.onClick {
            if (tv_area.text == "国内") {
                tv_area.text = "海外"
                areaType = 2
                tv_area_en.text = getString(R.string.tra_global_en)
                tv_area_tv.text = "切换国内"
                all_conuntry_tv.text = "海外"
                categoryList.clear()
                selectedCategoryIndex = 0
                loadCategoryContent()
            } else {
                tv_area.text = "国内"
                all_conuntry_tv.text = "国内"
                tv_area_tv.text = "切换海外"
                tv_area_en.text = getString(R.string.tra_global)
                areaType = 1
                categoryList.clear()
                selectedCategoryIndex = 0
                loadCategoryContent()
            }
        }
        //旅行管家
        lvgj_ll.onClick {
            val intent = Intent(context, TraGjListActivity::class.java)
            startActivity(intent)
        }
        //旅行行程
        lyxl_ll.onClick {
            val intent = Intent(context, TraXlListActivity::class.java)
            startActivity(intent)
        }
        //旅游圈
        lyq_ll.setOnClickListener {
            // Collapses the app bar with animation; unlike the other views, this listener has no
            // 600 ms guard.
            app_bar_layout.setExpanded(false, true)
        }

        // Load-more is disabled, so further route pages come only through refresh_change.
        smart_ressh.autoRefresh()
        smart_ressh.setEnableRefresh(true)
        smart_ressh.setEnableLoadMore(false)
        // Every refresh, including those started by tab clicks, goes to loadCategoryContent.
        smart_ressh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadCategoryContent()
            }

        })
    }

    /**
     * Marks the load so the data observer does not chain a route request. It also resets the
     * rotation to page 1 of two pages until a route result sets totalPage, then refetches the
     * destination summary for the current area.
     */
    private fun loadDestinationList() {
        fromRefresh = true
        totalPage = 2
        currentPage = 1
        viewModel?.loadDestination(areaType.toString()) //景点列表 初始化
    }

    /**
     * Resets paging and clears fromRefresh so the next destination result does chain a route load.
     * With no categories it fetches the destination summary; otherwise it requests page 1 of
     * routes for the category at selectedCategoryIndex.
     */
    private fun loadCategoryContent() {
        pageNumber = 1
        categoryPage = 1
        fromRefresh = false
        if (categoryList.size == 0) {
            currentPage = 1
            viewModel?.loadDestination(areaType.toString()) //景点列表 初始化
        } else {
            viewModel?.loadRouteList(categoryList[selectedCategoryIndex].id, categoryPage)
        }
    }

    /**
     * Lazy, so the observers in bindData and the loads started in initView share one
     * TravelViewModel instance.
     */
    override val viewModel: TravelViewModel? by lazy {
        createViewModel(this, TravelViewModel::class.java)
    }

    override fun getLayoutId(): Int =
        R.layout.travel_fragment


    /**
     * Adds nothing beyond the base class's own teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
