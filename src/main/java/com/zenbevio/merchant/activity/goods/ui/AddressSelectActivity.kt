/*
 * Lets the user pick an address on an AMap map, using shared state that the separate click
 * listener classes also read and write. Each location fix triggers a search: a 1000-metre nearby
 * search while keyword is empty, and a keyword search otherwise. Results arrive asynchronously in
 * poiSearchListener, are turned into SearchAddressBean rows by updatePoiList and shown in
 * addressAdapter. Tapping a row moves the camera and places a single marker, and
 * FinishClickListener returns that row as the activity result. initView must create the adapter
 * and keyboard helper before initListener uses them.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.bean.SearchAddressBean
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.AddressSelectAdapter

import app.util.KeyboardTranslator
import app.util.getInputText
import app.util.hideKeyboard

import kotlinx.android.synthetic.main.mer_activity_address_select.*

/**
 * 选择地址
 */
@Route(path = "/merchant/location")
class AddressSelectActivity : SimpleBaseActivity() {

    // Created in initView; it moves the search panel when the soft keyboard shows and is detached
    // in onDestroy.
    lateinit var softPopUtils: KeyboardTranslator

    lateinit var addressAdapter: AddressSelectAdapter

    // The one marker for the selected row, replaced on each selection.
    var marker: Marker? = null
    // Created lazily on the first search and reused, so later searches only swap its query and
    // bound.
    var poiSearch: PoiSearch? = null
    // Region names from the last location fix, used to fill blanks in nearby-search results.
    var province = ""
    var city = ""
    var district = ""
    // Empty means nearby mode around the location fix; the search box sets it, and no shown code
    // empties it again.
    var keyword = ""
    // The 1-based page of the current keyword search; a new keyword resets it to 1 and load-more
    // increments it.
    var pageNum = 1
    var pageSize = 20
    private val poiSearchListener = object : PoiSearch.OnPoiSearchListener {
        // A null result does nothing, and rCode is not consulted.
        override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
            poiResult?.run {
                // The first page replaces the list, or empties it when there are no hits; later
                // pages append, and an empty later page ends load-more.
                if (pageNum == 1) {
                    if (pois == null || pois.size == 0) {
                        addressAdapter.setList(null)
                        addressAdapter.loadMoreModule.loadMoreEnd(true)
                    } else {
                        updatePoiList(pois, true)
                    }
                } else {
                    if (pois == null || pois.size == 0) {
                        addressAdapter.loadMoreModule.loadMoreEnd(true)
                    } else {
                        updatePoiList(pois, false)
                    }
                }
                // Nearby searches are a single page, because load-more is ended after every nearby
                // result.
                if (TextUtils.isEmpty(keyword)) {
                    addressAdapter.loadMoreModule.loadMoreEnd(true)
                }
            }

        }

        override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

        }
    }

    /**
     * 设置定位
     */
    private fun setupMyLocation() {
        AMapLocationClient.updatePrivacyShow(application, true, true)
        AMapLocationClient.updatePrivacyAgree(application, true)
        val myLocationStyle = MyLocationStyle().apply {
            strokeColor(Color.parseColor("#99E8F2FF"))
            radiusFillColor(Color.parseColor("#99E8F2FF"))
            interval(2000L)
            showMyLocation(true)
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mer_icon_location))
            myLocationType(1)
        }
        view_map.map.setMyLocationStyle(myLocationStyle)
        view_map.map.moveCamera(CameraUpdateFactory.zoomTo(17F))
        view_map.map.isMyLocationEnabled = true
        // Each fix records its region names from the extras and runs searchPois with its
        // coordinates, with updates arriving about every 2000 ms.
        view_map.map.setOnMyLocationChangeListener { location ->
            location?.run {
                location.extras?.run {
                    province = getString("Province") ?: ""
                    city = getString("City") ?: ""
                    district = getString("District") ?: ""
                }
                searchPois(LatLonPoint(latitude, longitude))
            }
        }
    }

    /**
     * 显示选中地址的标记
     */
    private fun showLocationMarker(bean: SearchAddressBean?) {
        bean?.run {
            val cameraUpdate =
                CameraUpdateFactory.newLatLng(LatLng(latLonPoint.latitude, latLonPoint.longitude))
            view_map.map.animateCamera(cameraUpdate)
            // Destroying the old marker keeps at most one marker on the map.
            marker?.destroy()
            marker = view_map.map.addMarker(
                MarkerOptions().position(
                    LatLng(
                        latLonPoint.latitude, latLonPoint.longitude
                    )
                )
            )
        }
    }

    /**
     *  更新高德地图搜索列表
     */
    private fun updatePoiList(poiItemList: ArrayList<PoiItem>, isFreshen: Boolean) {
        val addressList = ArrayList<SearchAddressBean>()
        poiItemList.run {
            forEach {
                val bean = SearchAddressBean(
                    it.title, it.snippet, it.provinceName, it.cityName, it.adName, it.latLonPoint
                )
                // Only nearby results borrow the last fix's province, city and district for
                // missing fields; keyword results keep what the service returned.
                if (TextUtils.isEmpty(keyword)) {
                    if (TextUtils.isEmpty(bean.province)) {
                        bean.province = province
                    }
                    if (TextUtils.isEmpty(bean.city)) {
                        bean.city = city
                    }
                    if (TextUtils.isEmpty(bean.area)) {
                        bean.area = district
                    }
                }
                addressList.add(bean)
            }
            // Page 1 replaces the rows and later pages append; either way the pending load-more is
            // marked complete.
            if (isFreshen) {
                addressAdapter.setList(addressList)
            } else {
                addressAdapter.addData(addressList)
            }
            addressAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * 搜索地点
     */
    fun searchPois(point: LatLonPoint? = null) {
        // The query takes keyword, pageSize and pageNum from the activity's current state.
        val poiQuery = PoiSearch.Query(keyword, "", null).apply {
            pageSize = this@AddressSelectActivity.pageSize
            pageNum = this@AddressSelectActivity.pageNum
            cityLimit = true
        }
        if (poiSearch == null) {
            poiSearch = PoiSearch(this, poiQuery).apply {
                setOnPoiSearchListener(poiSearchListener)
            }
        } else {
            poiSearch!!.query = poiQuery
        }
        //周边检索
        if (TextUtils.isEmpty(keyword)) {
            // With no keyword the search is bounded to 1000 metres around point; callers that pass
            // no point set a keyword first, so the bound is cleared for them.
            val bound = PoiSearch.SearchBound(point, 1000)
            poiSearch!!.bound = bound
        } else {
            poiSearch!!.bound = null
        }
        // Runs asynchronously; results come back through poiSearchListener.
        poiSearch!!.searchPOIAsyn()
    }

    override fun getContentLayoutId(): Int = R.layout.mer_activity_address_select

    override fun initListener() {
        super.initListener()
        softPopUtils.attach(ll_search_container, this,
            object : KeyboardTranslator.KeyboardCallback {
                override fun onKeyboardShown(
                    keyboardHeight: Int, ySpace: Int, animate: Boolean
                ) {
                    // Example: y = 300, ySpace = 400 and px_15 = 15 give a translation of -115;
                    // when y is at least ySpace and animate is false, the panel stays put.
                    val y = softPopUtils.computeViewOffset(currentFocus, keyboardHeight)
                    if (y < ySpace || animate) {
                        softPopUtils.animateTranslation(
                            y - ySpace - resources.getDimensionPixelSize(R.dimen.px_15), animate
                        )
                    }
                }
            },
        )
        ll_search_container.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The panel height is 516 px_1 units, e.g. 774 px if px_1 is 1.5 px, and the map's
                // bottom margin is px_30 less, so the map runs under the panel's top edge. The
                // listener removes itself, so this runs once.
                val height = resources.getDimension(R.dimen.px_1) * 516
                ll_search_container.layoutParams.height = height.toInt()
                (view_map.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                    height.toInt() - resources.getDimensionPixelSize(R.dimen.px_30)
                ll_search_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        tv_search_address.setOnClickListener(SearchClickListener(tv_search_address, this))
        // Only keyword searches are paged; in nearby mode load-more was already ended in
        // poiSearchListener.
        addressAdapter.loadMoreModule.setOnLoadMoreListener {
            if (!TextUtils.isEmpty(keyword)) {
                pageNum++
                searchPois()
            }
        }
        addressAdapter.setOnItemClickListener { _, _, position ->
            addressAdapter.selectPosition(position)
            showLocationMarker(addressAdapter.getSelectedItem())
        }
        et_search_address.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The search key with non-blank text starts a new keyword search from page 1;
                // anything else returns false, so the editor's default handling runs.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    if (et_search_address.getInputText().isNotBlank()) {
                        keyword = et_search_address.getInputText()
                        pageNum = 1
                        searchPois()
                        hideKeyboard(et_search_address.windowToken)
                        return true
                    }
                }
                return false
            }
        })
        iv_back.setOnClickListener(BackClickListener(iv_back, this))
        tv_finish.setOnClickListener(FinishClickListener(tv_finish, this))
    }

    override fun initSaveInstanceState(savedInstanceState: Bundle?) {
        // The map view must get onCreate with the saved state before use; the overrides below
        // forward the other lifecycle calls to it.
        view_map.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        // Privacy consent for the map and search SDKs is recorded before setupMyLocation starts
        // any map or search work.
        MapsInitializer.updatePrivacyShow(application, true, true)
        MapsInitializer.updatePrivacyAgree(application, true)
        ServiceSettings.updatePrivacyShow(application, true, true)
        ServiceSettings.updatePrivacyAgree(application, true)
        showBlackStatusBar()
        // Both lateinit fields are assigned here because initListener uses them.
        softPopUtils = KeyboardTranslator()
        recycler_select_address.layoutManager = LinearLayoutManager(this)
        addressAdapter = AddressSelectAdapter()
        recycler_select_address.adapter = addressAdapter
        setupMyLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        marker?.destroy()
        softPopUtils.detach()
        view_map.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        view_map.onPause()
    }

    override fun onResume() {
        super.onResume()
        view_map.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view_map.onSaveInstanceState(outState)
    }

    // Lets FinishClickListener show a string-resource toast through the activity.
    fun showToastRes(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
        showToast(resId, duration)
    }

    val poiCategories = "汽车服务|汽车销售|" + "\n" +
            "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|" + "\n" +
            "住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|" + "\n" +
            "金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施"

}
