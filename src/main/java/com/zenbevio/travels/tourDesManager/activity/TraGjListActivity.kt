/*
 * Shows a paged, filterable list of guides and opens a guide's home page when one is tapped. The
 * city filter comes back from TraAddressActivity, and the video checkbox and three sort buttons
 * set the other filters. Every filter change, and the first automatic refresh, goes through
 * initData, which returns to page 1 before asking TraGjListBaseViewModel for guides. Load-more
 * moves to the next page instead. Both paths set isRefresh before the request, and the guide
 * observer reads it to decide whether the response replaces the list or is appended to it.
 */
package com.zenbevio.travels.tourDesManager.activity

import android.content.Intent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.GuideBean
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.resourceManager.activity.TraAddressActivity
import com.zenbevio.travels.tourDesManager.adapter.GuideAdapter
import com.zenbevio.travels.tourDesManager.viewmodel.TraGjListBaseViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Description 管家列表
 */
@Route(path = "/tra/housekeeper")
class TraGjListActivity : BaseActivity<TraGjListBaseViewModel>() {

    /**
     * Created lazily on first access, so nothing touches the view model until initView,
     * initListener or listenerViewModel first reads it.
     */
    override val viewModel: TraGjListBaseViewModel? by lazy { createViewModel(this, null, TraGjListBaseViewModel::class.java) }
    private lateinit var adapter: GuideAdapter
    /**
     * Stays null until a city is picked, and is passed to loadGuides as it is.
     */
    private var cityId: Int? = null
    /**
     * Stays null until the video checkbox is first toggled, then holds 1 or 0.
     */
    private var hasVideo:Int ? = null
    private var sortType: String? = null
    /**
     * The page to request. initData resets it to 1, load-more raises it by one, and it is sent as
     * a string along with pageSize.
     */
    private var page = 1
    private var pageSize = 10
    /**
     * Read by the guide observer: true replaces the adapter data and false appends to it. It must
     * be set before each request is made.
     */
    private var isRefresh = true;

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_gj_list
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        findViewById<TitleBarView>(R.id.title_bar)?.rightImageView?.setOnClickListener {
            // Ignores taps within 600 ms of the last accepted one, using a time stored on the
            // view. A tap at 1000 ms followed by one at 1400 ms gives a gap of 400, so the second
            // tap is dropped.
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                Navigator.openDefaultPage(this)
            }
        }
        // Sets the starting two-line label, with a caption on the first line and the no-filter
        // value in black on the second. onActivityResult rebuilds this label with the chosen
        // place.
        SpanUtils.with(findViewById(R.id.tv_service_area) as TextView)
            .append("服务区域\n")
            .append("全部").setForegroundColor(ContextCompat.getColor(this@TraGjListActivity, R.color.black))
            .create()
        adapter = GuideAdapter()
        adapter.setOnItemClickListener { _, view, position ->
            var intent = Intent(this, HomePageActivity::class.java)
            // The item's user_id goes to HomePageActivity under the key "id".
            intent.putExtra("id", adapter.data[position].user_id)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            this.layoutManager = LinearLayoutManager(this@TraGjListActivity)
            this.adapter = this@TraGjListActivity.adapter
        }

    }

    override fun initListener() {
        super.initListener()

        findViewById<SmartRefreshLayout>(R.id.trasrRrfesh)?.apply {
            // The refresh this starts calls onRefresh, which runs initData. That is the only first
            // load this activity triggers.
            this.autoRefresh()
            this.setEnableRefresh(true)
            this.setEnableLoadMore(true)
            this.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    this@TraGjListActivity.initData()
                }
            })
            this.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // Set to false before the request so the coming response is appended rather
                    // than replacing earlier pages.
                    isRefresh = false
                    // Increments before the request, so after page 1 this asks for page 2.
                    ++page
                    viewModel?.loadGuides(page.toString(),pageSize.toString(),hasVideo,cityId, sortType)
                }
            })
        }


        findViewById<TextView>(R.id.tv_service_area).apply {
            this.setOnClickListener {
                if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                    it.setLastClickTime(System.currentTimeMillis())
                    // Request code 2 is the case onActivityResult handles to read the chosen city.
                    this@TraGjListActivity.startActivityForResult(Intent(this@TraGjListActivity,TraAddressActivity::class.java),2)
                }
            }
        }
        findViewById<CheckBox>(R.id.cv_has_video).apply {
            this.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, p1: Boolean) {
                    // Each toggle reloads from page 1 with the new hasVideo value.
                    hasVideo = if (p1) 1 else 0
                    this@TraGjListActivity.initData()
                }
            })
        }
        findViewById<TextView>(R.id.tv_sort_all).apply {
            this.setOnClickListener {
                if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                    it.setLastClickTime(System.currentTimeMillis())
                    // Each sort button stores its key, colours itself with the highlight colour,
                    // greys the other two, and reloads. A new sort option must update all of these
                    // buttons the same way.
                    sortType = "composite"
                    this@TraGjListActivity.findViewById<TextView>(R.id.tv_sort_all).setTextColor(
                        ContextCompat.getColor(this@TraGjListActivity,R.color.color006AEF))
                    this@TraGjListActivity.findViewById<TextView>(R.id.tv_sort_welcome).setTextColor(
                        ContextCompat.getColor(this@TraGjListActivity,R.color.color_text_dark_gray))
                    this@TraGjListActivity.findViewById<TextView>(R.id.tv_sort_score).setTextColor(
                        ContextCompat.getColor(this@TraGjListActivity,R.color.color_text_dark_gray))
                    this@TraGjListActivity.initData()
                }
            }
        }
        findViewById<TextView>(R.id.tv_sort_welcome).apply {
            this.setOnClickListener {
                if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                    it.setLastClickTime(System.currentTimeMillis())
                    sortType = "mostPopular"
                    this@TraGjListActivity.findViewById<TextView>(R.id.tv_sort_welcome).setTextColor(
                        ContextCompat.getColor(this@TraGjListActivity,R.color.color006AEF))
                    this@TraGjListActivity.findViewById<TextView>(R.id.tv_sort_all).setTextColor(
                        ContextCompat.getColor(this@TraGjListActivity,R.color.color_text_dark_gray))
                    this@TraGjListActivity.findViewById<TextView>(R.id.tv_sort_score).setTextColor(
                        ContextCompat.getColor(this@TraGjListActivity,R.color.color_text_dark_gray))
                    this@TraGjListActivity.initData()
                }
            }
        }
        findViewById<TextView>(R.id.tv_sort_score).apply {
            this.setOnClickListener {
                if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                    it.setLastClickTime(System.currentTimeMillis())
                    sortType = "highestRated"
                    this@TraGjListActivity.findViewById<TextView>(R.id.tv_sort_score).setTextColor(
                        ContextCompat.getColor(this@TraGjListActivity,R.color.color006AEF))
                    this@TraGjListActivity.findViewById<TextView>(R.id.tv_sort_welcome).setTextColor(
                        ContextCompat.getColor(this@TraGjListActivity,R.color.color_text_dark_gray))
                    this@TraGjListActivity.findViewById<TextView>(R.id.tv_sort_all).setTextColor(
                        ContextCompat.getColor(this@TraGjListActivity,R.color.color_text_dark_gray))
                    this@TraGjListActivity.initData()
                }
            }
        }


    }

    override fun listenerViewModel() {
        viewModel?.guide?.observe(this, object : Observer<GuideBean> {
            // Runs for every emitted GuideBean, whether it answers a refresh or a load-more.
            override fun onChanged(list: GuideBean) {
                findViewById<SmartRefreshLayout>(R.id.trasrRrfesh)?.apply {
                    // Both indicators are finished because the same observer serves both kinds of
                    // request.
                    this.finishRefresh()
                    this.finishLoadMore()
                }
                if (isRefresh){
                    adapter.setNewInstance(list.list)
                }else{
                    //加载更多
                    adapter.addData(list.list)
                    // Fewer than 10 items is taken as the last page. For example, a load-more
                    // returning 7 items turns load-more off until initData turns it back on. The
                    // 10 matches pageSize.
                    if (list.size < 10){
                        findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableLoadMore(false)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data leaves the filters and label unchanged.
        if (data == null) return
        when(requestCode){
            2->{
                // If the city extra is missing, cityId becomes 0.
                cityId = data?.getIntExtra("cityId",0)
                var cityName = data?.getStringExtra("city")?: ""
                var provinceName = data?.getStringExtra("province")?: ""
                // Joins the names with a hyphen, so province "A" and city "B" give "A-B". An empty
                // province gives just "B".
                cityName = "${if (provinceName.length > 0) "$provinceName-" else ""}${cityName}"
                // Reloads with the new cityId before the label is rebuilt with the chosen name.
                initData()
                SpanUtils.with(findViewById(R.id.tv_service_area) as TextView)
                    .append("服务区域\n")
                    .append("${cityName}").setForegroundColor(ContextCompat.getColor(this@TraGjListActivity, R.color.black))
                    .create()
            }
        }
    }

    /**
     * The single reset path. It sets isRefresh so the next response replaces the list, starts
     * again at page 1, and turns load-more back on in case the last short page turned it off.
     */
    private fun initData() {
        isRefresh = true
        page = 1
        findViewById<SmartRefreshLayout>(R.id.trasrRrfesh)?.setEnableLoadMore(true)
        viewModel?.loadGuides(page.toString(),pageSize.toString(),hasVideo,cityId, sortType)
    }

}
