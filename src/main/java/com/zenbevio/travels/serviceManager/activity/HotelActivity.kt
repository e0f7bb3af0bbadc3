/*
 * Shows a travel agency's detail page: a header image with name and counts, and a list of its
 * routes loaded page by page through HotelViewModel. initView measures the title bar and header
 * image once, installs a scroll listener that flips the title bar between transparent-with-white
 * and white-with-black, attaches the adapter, hands the intent to the view model and starts
 * loading. Two LiveData observers apply the results: hotelInfo fills the header, and routeInfo
 * ends the refresh spinner, toggles load-more and fills the list. The shared fields isRefreshing
 * and pageNo decide whether an arriving route page replaces or extends the list.
 */
package com.zenbevio.travels.serviceManager.activity

import android.graphics.Color
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.CallPhoneDialog
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.RouteBean
import com.zenbevio.travels.consumptionManager.activity.ConsumptionInfoActivity
import com.zenbevio.travels.consumptionManager.bean.HotelInfoBean
import com.zenbevio.travels.consumptionManager.viewmodel.HotelViewModel
import com.zenbevio.travels.tourDesManager.adapter.RouteHotelAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.tra_activity_hotel.*

/**
 * 文件描述：
 * 服务商详细页面
 */
@Route(path = "/tra/hotelHome")
class HotelActivity : BaseActivity<HotelViewModel>() {
    // Stays 0 until the first layout pass, so before then the scroll threshold is 0 and any scroll
    // shows the dark style.
    private var titleBarHeight: Int = 0
    private var topImgHeight: Int = 0
    // Assigned in initView; being lateinit, any use before that assignment throws.
    private lateinit var hotelAdapter: RouteHotelAdapter
    // True means the next route result replaces the list; false means it is appended.
    private var isRefreshing: Boolean = true
    // Starts at 1, is reset to 1 by initData and is raised only by load-more.
    private var pageNo: Int = 1

    override val viewModel: HotelViewModel? by lazy {
        createViewModel(this, modelClass = HotelViewModel::class.java)
    }

    override fun getContentLayoutId() = R.layout.tra_activity_hotel

    override fun initListener() {
        super.initListener()
        iv_phone.setOnClickListener {
            // 防止 600 毫秒内重复点击
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                // The dialog opens only once hotel info has arrived and carries a phone number;
                // otherwise the tap does nothing.
                viewModel?.hotelInfo?.value?.travel_agency_phone?.let { mobile ->
                    CallPhoneDialog(this@HotelActivity, mobile).show()
                }
            }
        }
        hotelAdapter.setOnItemClickListener { _, _, position ->
            intent.setClass(this, ConsumptionInfoActivity::class.java)
            intent.putExtra("id", hotelAdapter.data[position].route_service_id)
            startActivity(intent)
        }
        ivBack.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                finish()
            }
        }
    }

    override fun initView() {
        super.initView()
        title_bar.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, ScreenUtils2.dp2px(this, 5F))
        //获取标题栏的高度  在布局初始化完成后
        title_bar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                titleBarHeight = title_bar.measuredHeight
                // Removing itself means the height is read on the first layout only; later size
                // changes are not picked up.
                title_bar.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        //获取图片的高度  在布局初始化完成后
        iv_top_img.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                topImgHeight = iv_top_img.measuredHeight
                iv_top_img.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        scrollView?.run {
            setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                //scrollY y轴滚动的距离
                override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    // 滚动到图片与标题栏的高度差之后显示为黑色的状态栏和白色的标题背景
                    val showBlack = scrollY >= topImgHeight - titleBarHeight
                    // With a 600 px image and a 150 px bar, the white bar and dark status bar
                    // appear once scrollY reaches 450.
                    if (showBlack) {
                        title_bar.setBackgroundColor(ContextCompat.getColor(this@HotelActivity, R.color.white))
                        showBlackStatusBar()
                    } else {
                        title_bar.setBackgroundColor(Color.TRANSPARENT)
                        showWhiteStatusBar()
                    }
                    ivBack.setColorFilter(if (showBlack) Color.BLACK else Color.WHITE)
                    tv_title.setTextColor(if (showBlack) Color.BLACK else Color.WHITE)
                    tv_title_sub.setTextColor(if (showBlack) Color.BLACK else Color.WHITE)
                }
            })
        }
        rv_routes.layoutManager = LinearLayoutManager(this)
        hotelAdapter = RouteHotelAdapter().apply {
            rv_routes.adapter = this
        }
        // Runs before initData so the view model has whatever the intent carries before the first
        // load.
        viewModel?.receiveIntent(intent)
        setupRefreshLayout()
        initData()
    }

    /**
     * 初始化刷新控件
     */
    private fun setupRefreshLayout() {
        traRrfesh.setEnableRefresh(true)//是否启用下拉刷新功能
        // Load-more stays off until a route result holds at least 10 items.
        traRrfesh.setEnableLoadMore(false)//是否启用上拉加载功能
        traRrfesh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                initData()
            }
        })
        traRrfesh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Marks this request as an append so the observer adds to, rather than replaces,
                // the list.
                isRefreshing = false
                pageNo++
                viewModel?.loadRoutes(pageNo)
            }

        })
    }

    /**
     * 重置页数
     */
    private fun initData() {
        isRefreshing = true
        pageNo = 1
        // Header info and the first route page are requested together, so pull-to-refresh reloads
        // both.
        viewModel?.loadHotelInfo()
        viewModel?.loadRoutes(pageNo)
    }

    override fun listenerViewModel() {
        viewModel?.hotelInfo?.observe(this, object : Observer<HotelInfoBean> {
            override fun onChanged(bean: HotelInfoBean) {
                tv_title.text = bean.travel_agency_name
                tv_title_sub.text = getString(R.string.tra_hotel_info_format, bean.route_amount, bean.service_people_amount)
                Glide.with(this@HotelActivity)
                        .load(bean.travel_agency_pic)
                        .into(iv_top_img)
            }
        })
        viewModel?.routeInfo?.observe(this, object : Observer<RouteBean?> {
            override fun onChanged(bean: RouteBean?) {
                // Both are called because the result may answer either a pull-to-refresh or a
                // load-more.
                traRrfesh?.finishRefresh()
                traRrfesh?.finishLoadMore()
                // A null result keeps the current list and only turns load-more off.
                if (bean == null) {
                    traRrfesh.setEnableRefresh(true)
                    traRrfesh.setEnableLoadMore(false)
                } else {
                    // A result with 10 or more items enables load-more; for example 7 items
                    // disables it, treating that page as the last.
                    if (bean.list.size >= 10) {
                        traRrfesh.setEnableRefresh(true)
                        traRrfesh.setEnableLoadMore(true)
                    } else {
                        traRrfesh.setEnableRefresh(true)
                        traRrfesh.setEnableLoadMore(false)
                    }
                    if (isRefreshing) {
                        // A mutable copy is handed to the adapter, which then owns that list,
                        // unlike addData below which appends the received items.
                        hotelAdapter.setNewInstance(bean.list.toMutableList())
                    } else {
                        hotelAdapter.addData(bean.list)
                    }
                }
            }
        })
    }
}
