/*
 * Shows a paged list of routes that can be sorted and filtered, and opens a route's detail screen
 * when one is tapped. The sort buttons, category check boxes, hotel option and the destination
 * returned from TraAddressActivity each write into a field of the activity. initData sets paging
 * back to page 1 and asks the view model to load with those fields, while pulling up to load more
 * raises the page number and loads again. Results come back through routeData in
 * listenerViewModel, which replaces or appends the adapter's items depending on isRefresh and
 * re-enables the check boxes that were disabled while the request ran.
 */
package com.zenbevio.travels.tourDesManager.activity

import android.content.Intent
import com.bumptech.glide.Glide
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.RouteBean
import com.zenbevio.travels.consumptionManager.activity.ConsumptionInfoActivity
import com.zenbevio.travels.resourceManager.activity.TraAddressActivity
import com.zenbevio.travels.tourDesManager.adapter.RouteAdapter
import com.zenbevio.travels.tourDesManager.viewmodel.TraXlListBaseViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Route(path = "/tra/travelRouter")
class TraXlListActivity : BaseActivity<TraXlListBaseViewModel>() {

    /**
     * Read when a routeData result arrives: true (set by initData) replaces the list, false (set
     * by load more) appends to it, so it reflects the last request that was started.
     */
    private var isRefresh = true

    //当前页码
    private var pageNum = 1
    //请求数量
    private var pageSize = 10
    /**
     * Assigned in initView before the first load, and used by the routeData observer and the item
     * click handler.
     */
    private lateinit var adapter: RouteAdapter
    /**
     * One of "composite", "newest", "priceAsc" or "priceDesc", passed as-is to loadRoutes; the
     * price button uses it to decide which price direction comes next.
     */
    private var sortType: String = "composite"
    /**
     * Stays null until a destination comes back from TraAddressActivity; after that it is the
     * returned "cityId" extra, or 0 if that extra is missing.
     */
    private var cityId: Int? = null
    /**
     * Holds the TYPE_* strings of the checked category boxes; each box adds its type when checked
     * and removes it when unchecked.
     */
    private var selectedCategories = arrayListOf<String>()
    /**
     * Set to 1 while cv_opt_hotel is checked and 0 otherwise, and sent with every load request.
     */
    private var hotelOption = 0
    companion object {
        // 服务分类类型常量
        const val TYPE_HOTEL = "hotel"
        const val TYPE_FOOD = "food"
        const val TYPE_TICKETS = "tickets"
        const val TYPE_TRAFFIC = "traffic"
    }



    override fun getContentLayoutId(): Int {
        return R.layout.tra_xl_list_activity
    }

    /**
     * Created on first access through createViewModel, so any call that reaches viewModel before
     * then builds it.
     */
    override val viewModel: TraXlListBaseViewModel? by lazy {
        createViewModel(
            this,
            modelClass = TraXlListBaseViewModel::class.java
        )
    }

    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.zhpx_ll).setOnClickListener {
            findViewById<TextView>(R.id.zhpx_tv).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color006AEF
                )
            )
            findViewById<TextView>(R.id.zxcj_tv).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.tra_color_a8b1ba
                )
            )
            findViewById<TextView>(R.id.jgzd_tv).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.tra_color_a8b1ba
                )
            )

            // Does not call initData directly; autoRefresh starts the refresh layout's refresh,
            // whose listener (set in initRefresh) calls initData.
            sortType = "composite"
            findViewById<SmartRefreshLayout>(R.id.traRrfesh).autoRefresh()
        }

        findViewById<LinearLayout>(R.id.zxtc_ll).setOnClickListener {
            findViewById<TextView>(R.id.zhpx_tv)
                .setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
            findViewById<TextView>(R.id.zxcj_tv)
                .setTextColor(ContextCompat.getColor(this, R.color.color006AEF))
            findViewById<TextView>(R.id.jgzd_tv)
                .setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
            sortType = "newest"
            findViewById<SmartRefreshLayout>(R.id.traRrfesh).autoRefresh()
        }

        // 价格点击事件
        findViewById<LinearLayout>(R.id.jgzd_ll).setOnClickListener {
            findViewById<TextView>(R.id.zhpx_tv)
                .setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
            findViewById<TextView>(R.id.zxcj_tv)
                .setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
            findViewById<TextView>(R.id.jgzd_tv)
                .setTextColor(ContextCompat.getColor(this, R.color.color006AEF))

            // Cycles the price sort: any non-price sort goes to priceAsc, priceAsc goes to
            // priceDesc, and priceDesc goes back to priceAsc. For example, three taps starting
            // from composite give priceAsc, priceDesc, then priceAsc. Each branch also swaps the
            // two arrow images and the label text to match.
            if (sortType == "priceAsc") {
                sortType = "priceDesc"
                Glide.with(this)
                    .load(R.mipmap.up_se)
                    .into(findViewById<ImageView>(R.id.price_down))
                Glide.with(this)
                    .load(R.mipmap.down_un)
                    .into(findViewById<ImageView>(R.id.price_up))
                //设置按照价格降序排列
                findViewById<TextView>(R.id.jgzd_tv).setText(R.string.tra_price_desc)
            } else if (sortType == "priceDesc") {
                Glide.with(this)
                    .load(R.mipmap.up_un_select)
                    .into(findViewById<ImageView>(R.id.price_down))
                Glide.with(this)
                    .load(R.mipmap.select_down)
                    .into(findViewById<ImageView>(R.id.price_up))
                //设置按照价格升序
                findViewById<TextView>(R.id.jgzd_tv).setText(R.string.tra_price_asc)
                sortType = "priceAsc"

            } else {
                //设置按照价格升序
                sortType = "priceAsc"
                Glide.with(this)
                    .load(R.mipmap.up_un_select)
                    .into(findViewById<ImageView>(R.id.price_down))
                Glide.with(this)
                    .load(R.mipmap.select_down)
                    .into(findViewById<ImageView>(R.id.price_up))
                findViewById<TextView>(R.id.jgzd_tv).setText(R.string.tra_price_asc)
            }
            // The price button reloads through initData directly, unlike the other two sort
            // buttons, which go through autoRefresh.
            initData()
        }


        findViewById<TextView>(R.id.tv_service_area).setOnClickListener {
            // Ignores a tap that comes within 600 ms of the last recorded tap on this view, so a
            // quick double tap opens the picker only once.
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                // 跳转到TraAddressActivity
                val intent = Intent(this@TraXlListActivity, TraAddressActivity::class.java)
                // Request code 2 is the case handled in onActivityResult, which reads the chosen
                // city from the result.
                startActivityForResult(intent, 2) // 使用特定的请求码
            }
        }
        findViewById<CheckBox>(R.id.cv_opt_traffic)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedCategories.add(TYPE_TRAFFIC)
                } else {
                    selectedCategories.remove(TYPE_TRAFFIC)
                }
                // The boxes stay disabled until the routeData observer re-enables them, so the
                // filters cannot be changed again while this load is still running.
                setOptionsClickable(false)
                initData()
            }

        findViewById<CheckBox>(R.id.cv_opt_restaurant)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedCategories.add(TYPE_FOOD)
                } else {
                    selectedCategories.remove(TYPE_FOOD)
                }
                setOptionsClickable(false)
                initData()
            }

        findViewById<CheckBox>(R.id.cv_opt_stay)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedCategories.add(TYPE_HOTEL)
                } else {
                    selectedCategories.remove(TYPE_HOTEL)
                }
                setOptionsClickable(false)
                initData()
            }


        findViewById<CheckBox>(R.id.cv_opt_hotel)
            .setOnCheckedChangeListener { _, isChecked ->
                hotelOption = if (isChecked) 1 else 0
                setOptionsClickable(false)
                initData()
            }

    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // Sets the two-line destination label to its default value; onActivityResult rebuilds it
        // with the chosen address.
        SpanUtils.with(findViewById<TextView>(R.id.tv_service_area))
            .append("目的地\n")
            .append("全部")
            .setForegroundColor(ContextCompat.getColor(this@TraXlListActivity, R.color.black))
            .create()
        findViewById<TitleBarView>(R.id.xl_title_bar).rightImageView?.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                startActivity(Intent(this@TraXlListActivity,TourSearchActivity::class.java))
            }
        }
        findViewById<TextView>(R.id.zhpx_tv)
            .setTextColor(ContextCompat.getColor(this, R.color.color006AEF))
        findViewById<TextView>(R.id.zxcj_tv)
            .setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
        findViewById<TextView>(R.id.jgzd_tv)
            .setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
        // The adapter must exist before it is attached. Inside run, the plain name adapter refers
        // to the RecyclerView's own property, so the activity's field is reached through
        // this@TraXlListActivity.
        adapter = RouteAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@TraXlListActivity)
            adapter = this@TraXlListActivity.adapter
        }
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val intent = Intent(
                    this@TraXlListActivity,
                    ConsumptionInfoActivity::class.java
                )
                // Uses the tapped position to index the adapter's current data and passes that
                // route's route_service_id as the "id" extra.
                intent.putExtra("id", this@TraXlListActivity.adapter.data.get(i).route_service_id)
                startActivity(intent)
            }
        })
        // First load, using the defaults: composite sort, no city, no categories and hotelOption
        // 0.
        initData()
        initRefresh()
    }

    private fun initData() {
        findViewById<SmartRefreshLayout>(R.id.traRrfesh).autoRefresh()
        // Clears any no-more-data state left by an earlier empty load-more page, so that pulling
        // up can load pages again after the filters change.
        findViewById<SmartRefreshLayout>(R.id.traRrfesh).setNoMoreData(false)
        isRefresh = true
        pageNum = 1
        viewModel?.loadRoutes(sortType, cityId, selectedCategories,hotelOption, pageNum, pageSize)
    }

    /**
     * Sets the clickable state of all four filter check boxes together.
     */
    private fun setOptionsClickable(value:Boolean) {
        findViewById<CheckBox>(R.id.cv_opt_hotel).run {
            this.isClickable = value
        }

        findViewById<CheckBox>(R.id.cv_opt_stay).run {
            this.isClickable = value
        }

        findViewById<CheckBox>(R.id.cv_opt_restaurant).run {
            this.isClickable = value
        }

        findViewById<CheckBox>(R.id.cv_opt_traffic).run {
            this.isClickable = value
        }
    }


    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.traRrfesh).setOnRefreshListener {
            //下拉刷新
            initData()
        }
        // Appends the next page: for example, pageNum goes from 1 to 2 and asks for the second
        // block of pageSize (10) routes with the current filters.
        findViewById<SmartRefreshLayout>(R.id.traRrfesh).setOnLoadMoreListener {
            isRefresh = false
            pageNum++
            viewModel?.loadRoutes(sortType, cityId, selectedCategories,hotelOption, pageNum, pageSize)
        }
    }

    override fun listenerViewModel() {
        //线路数据列表
        viewModel?.routeData?.observe(this, object : Observer<RouteBean?> {
            override fun onChanged(it: RouteBean?) {
                // Runs for every emitted result, including null, so the filter boxes disabled by
                // the check box listeners are always re-enabled.
                setOptionsClickable(true)
                if (findViewById<SmartRefreshLayout>(R.id.traRrfesh) != null) {
                    // Both spinners are stopped whichever kind of request produced the result.
                    findViewById<SmartRefreshLayout>(R.id.traRrfesh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.traRrfesh).finishLoadMore()
                }
                if (it != null) {
                    // A refresh replaces the list with a copy of the result, even when the result
                    // is empty. A load-more result with items is appended; an empty one marks the
                    // list as having no more data, and initData clears that mark on the next
                    // reload.
                    if (isRefresh) {
                        adapter.setNewInstance(it.list.toMutableList())
                    } else {
                        if (it.list.size > 0) {
                            adapter.addData(it.list)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.traRrfesh).finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent, for example when the picker closes without returning data, leaves
        // the destination and list as they are.
        if (data == null) return

        when (requestCode) {
            2 -> { // 处理返回的地址数据
                // 保存地址相关字段
                cityId = data.getIntExtra("cityId", 0)

                // 提取详细地址信息，兼容null字段
                val cityDetail = data.getStringExtra("city") ?: ""
                val provinceDetail = data.getStringExtra("province") ?: ""

                // 构造完整地址描述
                val fullAddress = when {
                    // Joins the province and city with a dash. For example, province "A" and city
                    // "B" give "A-B", while an empty province shows just "B".
                    provinceDetail.isNotEmpty() -> "$provinceDetail-$cityDetail"
                    else -> cityDetail
                }

                // Reloads from page 1 with the new cityId, and then updates the label to show the
                // chosen address.
                initData()
                // 更新UI显示选择的地址
                SpanUtils.with(findViewById<TextView>(R.id.tv_service_area))
                    .append("目的地\n")
                    .append(fullAddress)
                    .setForegroundColor(ContextCompat.getColor(this@TraXlListActivity, R.color.black))
                    .create()
            }
        }
    }
}
