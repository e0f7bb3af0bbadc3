/*
 * Shows a paged list of hotel take-on items filtered by the selected route category and city, and
 * opens a detail screen when an item is tapped. initView asks the view model for categories; when
 * they arrive, the first one becomes active and autoRefresh fires the refresh listener, which
 * fetches page 1. Each page result from the view model finishes the refresh or load-more
 * indicator, stores total_page and appends the items to dataList, which the list adapter shares. A
 * city picked on the address screen and a RefreshHotelApplyListEvent both reset page to 1 and
 * refresh again.
 */
package com.zenbevio.travels.serviceManager.activity

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.event.RefreshHotelApplyListEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.HotelTakeBean
import com.zenbevio.travels.resourceManager.activity.TraAddressActivity
import com.zenbevio.travels.serviceManager.adapter.HotelTakeOnAdapter
import com.zenbevio.travels.serviceManager.adapter.SelectAdapter
import com.zenbevio.travels.serviceManager.bean.RoutecategoryBeanItem
import com.zenbevio.travels.serviceManager.viewmodel.HotelTakeOnModel
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.media.LocationHelper
import kotlinx.android.synthetic.main.tra_activity_hotel_take_on.*
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HotelTakeOnActivity : BaseActivity<HotelTakeOnModel>() {
    private var selectAdapter: SelectAdapter? = null
    private var adapter:HotelTakeOnAdapter? = null
    private var cityId = 0
    /**
     * The next page number to request: refresh paths reset it to 1, and appendItems moves it on
     * after each non-empty page.
     */
    private var page = 1
    private var totalPage = 1
    /**
     * This list is handed to HotelTakeOnAdapter, so every change here needs notifyDataSetChanged
     * to show.
     */
    private var dataList: MutableList<HotelTakeBean> = ArrayList()
    private var categoryId = ""
    private var searchKey = ""
    override fun getContentLayoutId(): Int = R.layout.tra_activity_hotel_take_on

    override val viewModel: HotelTakeOnModel? by lazy {
        createViewModel(this, HotelTakeOnModel::class.java)
    }

    override fun initListener() {
        super.initListener()
        val view = tvAddress
        view.setOnClickListener {
            // 600ms 内的重复点击忽略
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                startActivityForResult(Intent(this, TraAddressActivity::class.java), REQUEST_CODE_CITY)
            }
        }

        srRrfesh.setOnRefreshListener {
            reloadFirstPage()
        }
        // Example: page 1 loads and page becomes 2; with total_page 3, pages 2 and 3 are fetched,
        // then page is 4, which is greater than 3, so no more data is reported.
        srRrfesh.setOnLoadMoreListener {
            // Loading more stops once the next page to request is past the server's total_page.
            // Until the first result arrives, page is 1, so no further fetch starts.
            if (page == 1 || page > totalPage) {
                it.finishLoadMoreWithNoMoreData()
            } else {
                fetchList(categoryId)
            }
        }
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        showBlackStatusBar()
        viewModel?.loadRouteCategories()
        val layoutManager = LinearLayoutManager(this)
        rvXL.layoutManager = layoutManager
        adapter = HotelTakeOnAdapter(this, dataList)
        rvXL.adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->
            var intent = Intent(this, CJXLInfoActivity::class.java)
            intent.putExtra("route_service_id", dataList[position].route_service_id)
            intent.putExtra("data", this.adapter?.data?.get(position))
            startActivity(intent)
        }
        setupEmpty()

    }
    private fun setupEmpty() {
    }

    override fun listenerViewModel() {
        // The first category becomes the active filter; autoRefresh then triggers the refresh
        // listener, which loads page 1 for it.
        viewModel?.routeCategories?.observe(this, Observer {
            it?.let {
                showCategories(it.toMutableList())
                categoryId = it[0].id.toString()
                srRrfesh.autoRefresh()
            }
        })
        viewModel?.hotelTakePage?.observe(this, Observer {
            // page still equals the page just requested, since appendItems advances it only below,
            // so 1 means this result answers a refresh.
            if (page == 1) {
                srRrfesh.finishRefresh()
            } else {
                srRrfesh.finishLoadMore()
            }
            it?.let {
                totalPage = it.total_page
                it.list?.let {
                    appendItems(it.toMutableList())
                }
            }
        })
    }
    private fun showCategories(categories: MutableList<RoutecategoryBeanItem>) {
        // Marks the first category as selected, matching the categoryId that the categories
        // observer sets.
        categories.get(0).isSelect = true
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvSelect.layoutManager = linearLayoutManager
        selectAdapter = SelectAdapter(categories, object : SelectAdapter.OnSelectItemListener {
            override fun onSelectItem(item: RoutecategoryBeanItem) {
                categoryId = item.id.toString()
                page = 1
                reloadFirstPage()
            }
        })
        rvSelect.adapter = selectAdapter
    }
    private fun reloadFirstPage(){
        page = 1
        fetchList(categoryId)
        // Stops the refresh indicator after 2000 ms even if no page result arrives to finish it in
        // the observer.
        srRrfesh.getLayout().postDelayed({
            srRrfesh.finishRefresh()
        }, 2000)
    }

    private fun fetchList(categoryId: String) {
        // Requests 15 items per page for the current category, city, search key and page.
        viewModel?.loadHotelTakePage(categoryId, cityId,searchKey,page,15)
    }

    private fun appendItems(items: MutableList<HotelTakeBean>?) {
        if (items.isNullOrEmpty()) {
            // 下拉刷新无结果要清空旧数据，否则界面仍显示旧项
            if (page == 1) {
                dataList.clear()
                adapter?.notifyDataSetChanged()
            }
            return
        }
        // 下拉刷新：先清空旧数据，避免旧 dataList 与新数据一起展示
        if (page == 1) {
            dataList.clear()
        }
        // Each loaded page moves the counter on to the next page to request.
        page += 1
        dataList.addAll(items)
        adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent, as when the address screen closes without a choice, leaves the
        // filter unchanged.
        if (data == null) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_CITY -> {
                val city = data.getStringExtra("city")
                // cityId is stored even when city is empty, but the list is reloaded only when a
                // city name came back; an absent cityId reads as 0.
                cityId = data.getIntExtra("cityId", 0)
                if (!TextUtils.isEmpty(city)) {
                    tvAddress.text = city
                    page = 1
                    srRrfesh.autoRefresh()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates from LocationHelper when the screen is destroyed.
        LocationHelper.getInstance(this).stopLocation()
    }
    companion object {
        const val REQUEST_CODE_CITY = 1
    }
    /**
     * Runs on the main thread for each RefreshHotelApplyListEvent posted while the activity is
     * registered in initView, and reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshHotelApplyListEvent) {
        page = 1
        srRrfesh.autoRefresh()
    }
}
