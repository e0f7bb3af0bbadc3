/*
 * Shows a paged list of service items, 15 per request, filtered by route category, a city id and a
 * search keyword. On start it asks the view model for route categories. The first non-empty
 * category list builds a horizontal selector, selects its first entry and starts an auto refresh.
 * Category taps, pull-to-refresh, load-more, search and a city returned from TraAddressActivity
 * all change the shared page counter and then call requestData. The list observer stops the
 * matching indicator and merges each response into the items list that the adapter also holds.
 */
package com.zenbevio.travels.serviceManager.activity

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.media.LocationHelper
import app.util.ActivityStack
import app.util.ScreenUtil
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.resourceManager.activity.TraAddressActivity
import com.zenbevio.travels.serviceManager.adapter.CLXLAdapter
import com.zenbevio.travels.serviceManager.adapter.SelectAdapter
import com.zenbevio.travels.serviceManager.bean.RoutecategoryBeanItem
import com.zenbevio.travels.serviceManager.bean.ServiceXLItem
import com.zenbevio.travels.serviceManager.bean.ServiceXLListBase
import com.zenbevio.travels.serviceManager.viewmodel.CJXLViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.tra_activity_cjxl.*

class CJXLActivity : BaseActivity<CJXLViewModel>() {
    private var selectAdapter: SelectAdapter? = null
    private var adapter: CLXLAdapter? = null
    // Stays 0 until a result from TraAddressActivity sets it, and it also falls back to 0 when
    // that result lacks "cityId".
    private var cityId = 0
    // One-based page of the current query. The list observer compares it with 1 to choose between
    // replacing and appending items.
    private var page = 1
    private var totalPage = 1
    // The adapter receives this same instance, and the code changes it in place and then calls
    // notifyDataSetChanged, so reassigning it would leave the adapter showing a stale list.
    private var items: MutableList<ServiceXLItem> = ArrayList()
    private var categoryId: String = ""
    private var keyword = ""
    companion object {
        const val REQUEST_CODE = 1
    }

    private fun initCategoryList(list: List<RoutecategoryBeanItem>) {
        // Requires a non-empty list, which the categories observer checks first. Marking the first
        // entry matches the categoryId that the observer sets right after.
        list.get(0).isSelect = true
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvSelect.layoutManager = linearLayoutManager
        selectAdapter = SelectAdapter(list.toMutableList(),object: SelectAdapter.OnSelectItemListener{
            override fun onSelectItem(routecategoryBeanItem: RoutecategoryBeanItem) {
                categoryId = routecategoryBeanItem.id.toString()
                page = 1
                refresh()
            }

        })
        rvSelect.adapter = selectAdapter
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_cjxl
    }

    override fun listenerViewModel() {
        viewModel?.routeCategoriesLiveData?.observe(this, object : Observer<List<RoutecategoryBeanItem>?> {
            override fun onChanged(list: List<RoutecategoryBeanItem>?) {
                if (!list.isNullOrEmpty()) {
                    initCategoryList(list)
                    // Set before autoRefresh, so the first request uses the first category.
                    categoryId = list.get(0).id.toString()
                    // autoRefresh fires the OnRefreshListener, which calls refresh().
                    srRrfesh.autoRefresh()
                }
            }
        })
        viewModel?.serviceListLiveData?.observe(this,object : Observer<ServiceXLListBase> {
            override fun onChanged(base: ServiceXLListBase?) {
                // A null response still stops the indicator but leaves totalPage and the list
                // unchanged.
                if (page == 1) {
                    srRrfesh.finishRefresh()
                } else {
                    srRrfesh.finishLoadMore()
                }
                base?.let {
                    // With total_page 3, load-more fetches pages 2 and 3, then reports no more
                    // data.
                    totalPage = base.total_page
                    bindServiceList(base.list)
                }
            }
        })

    }

    override fun initListener() {

        super.initListener()
        // Clicks within 600 ms of the previous one are ignored
        val addressView: View = llAddress
        addressView.setOnClickListener {
            if (System.currentTimeMillis() - addressView.getLastClickTime() > 600) {
                addressView.setLastClickTime(System.currentTimeMillis())
                startActivityForResult(Intent(this,TraAddressActivity::class.java),REQUEST_CODE)
            }
        }
        srRrfesh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })
        srRrfesh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: totalPage 3, page 3 gives no more data; page 2 becomes 3 and requests.
                if (page >= totalPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    // Incremented before the request, so the observer sees page greater than 1 and
                    // appends.
                    page ++
                    requestData(categoryId)
                }
            }
        })
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Keyword and page update on any editor action, but only the search action sends a
                // request. Other actions still affect the next refresh or load-more.
                keyword = etSearch.text.toString().trim()
                page = 1
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestData(categoryId)
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0) //强制隐藏键盘
                    return true
                }
                return false
            }
        })
        val backView: View = ivBack
        backView.setOnClickListener {
            if (System.currentTimeMillis() - backView.getLastClickTime() > 600) {
                backView.setLastClickTime(System.currentTimeMillis())
                ActivityStack.getInstance().finishActivity(this);
            }
        }
    }
    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // The service list stays empty until the categories arrive and their observer triggers the
        // first refresh.
        viewModel?.loadRouteCategories()
        // The title bar is px_88 tall plus the status bar height, and the top padding keeps its
        // content below the status bar.
        rlTitle.layoutParams?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            val statusBar = ScreenUtil.getStatusBarHeight(this@CJXLActivity)
            height = (resources.getDimensionPixelSize(com.zenbevio.commonlib.R.dimen.px_88) + statusBar)
            rlTitle.setPadding(0,statusBar,0,0)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        rvXL.setLayoutManager(linearLayoutManager)
        adapter = CLXLAdapter(this, items)
        rvXL.adapter = adapter
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(this@CJXLActivity, CJXLInfoActivity::class.java)
                // Indexes items directly, which assumes items and the adapter's data are the same
                // list.
                intent.putExtra("route_service_id", items[position].route_service_id)
                startActivity(intent)
            }

        })
        initLocation()
    }

    private fun initLocation() {
        // The located city only changes the label. cityId keeps its value, so queries are not
        // filtered by this location.
        LocationHelper.getInstance(this).setListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {

                if (!TextUtils.isEmpty(location?.city)) {
                    tvAddress.setText(location?.city)
                }
            }
        }).requestLocation(false)
    }

    private fun refresh() {
        page = 1
        requestData(categoryId)
        // Stops the refresh indicator after 2000 ms even if no response arrives. If a response
        // comes earlier, the observer has already finished it.
        srRrfesh.layout.postDelayed(
            {
                srRrfesh.finishRefresh()
            }, 2000
        )
    }

    private fun requestData(categoryId: String) {
        viewModel?.loadServiceXLList(categoryId,cityId,keyword,page,15)
    }

    private fun bindServiceList(list: List<ServiceXLItem>?) {
        // An empty first page clears the list, while an empty later page leaves the loaded items
        // as they are.
        if (null == list || list.size == 0) {
            if (page == 1) {
               items.clear()
                adapter?.notifyDataSetChanged()
            }
        } else {
            // A first page replaces the items, and any later page is appended to them.
            if (page == 1) {
                items.clear()
            }
            items.addAll(list)
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location requests that initLocation started.
        LocationHelper.getInstance(this).stopLocation()
    }

    // Created on first access, which happens during the base class setup or in initView.
    override val viewModel: CJXLViewModel? by lazy {
        createViewModel(this, modelClass = CJXLViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null == data) return
        if (requestCode == REQUEST_CODE) {
            val city = data.getStringExtra("city")
            // cityId is read even when the city name is empty. In that case it changes without a
            // refresh, and the next request uses it.
            cityId = data.getIntExtra("cityId",0)
            if (!TextUtils.isEmpty(city)) {
                tvAddress.setText(city)
                page = 1
                srRrfesh.autoRefresh()
            }
        }
    }
}
