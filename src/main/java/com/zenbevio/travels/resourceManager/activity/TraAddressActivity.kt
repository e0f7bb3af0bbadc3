/*
 * Lets the user pick a destination city and hands it back to the calling screen in a result
 * intent, then finishes. The view model's addresses LiveData drives the screen. On each emission,
 * every hot city and every city in a non-null other group is tagged with a province name and
 * copied into allCities, and the left column of province items is built with the first item
 * selected. Choosing a left item redraws the hot-city grid and the lower list, whose layout
 * depends on whether the item is "热门", "国外", "直辖市" or another province. A keyword search over
 * allCities fills a separate results list. Every pick path ends in setResultAndFinish, which reads
 * the shared provinceName field.
 */
package com.zenbevio.travels.resourceManager.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.KeyboardVisibilityListener
import app.media.LocationHelper
import app.util.ActivityStack
import app.util.ScreenUtil
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.City
import com.zenbevio.travels.bean.TraAddressBeanItem
import com.zenbevio.travels.resourceManager.adapter.TraAddressAdapter
import com.zenbevio.travels.resourceManager.adapter.TraCityAdapter
import com.zenbevio.travels.resourceManager.adapter.TraCityItemAdapter
import com.zenbevio.travels.resourceManager.adapter.TraGWAdapter
import com.zenbevio.travels.resourceManager.adapter.TraHotCityAdapter
import com.zenbevio.travels.resourceManager.viewmodel.TraAddressViewModel

class TraAddressActivity : BaseActivity<TraAddressViewModel>() {
    companion object {
        const val REQUEST_CODE_CITY = 0x02
    }

    /**
     * Index of the highlighted left-column item. It starts at 0 because setupLeftList marks the
     * first item as selected before any click.
     */
    private var selectedPosition = 0
    private var searchAdapter: TraCityItemAdapter? = null
    /**
     * Province sent back as the "province" extra. It is overwritten by showProvinceDetails, by a
     * search pick that has a p_name, and by a pick in the "国外" list, so the value returned is
     * whichever of these ran last.
     */
    private var provinceName: String = ""


    /**
     * Placeholder height that setupTitleBar replaces with the status bar height plus the nav
     * dimension. It keeps 120 if the title bar has no layout params.
     */
    private var titleHeight = 120
    private val searchResults = mutableListOf<City>() // 存放符合条件的城市
    private val allCities = mutableListOf<City>() // 存放所有城市

    override val viewModel: TraAddressViewModel? by lazy {
        createViewModel(this, modelClass = TraAddressViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.tra_activity_address

    /**
     * Binds the search results list to searchResults by reference. Later clear/add calls on that
     * list followed by notifyDataSetChanged are what refresh the results.
     */
    override fun initView() {
        super.initView()
        showBlackStatusBar()
        setupTitleBar()
        setupSearchBox()
        searchAdapter = TraCityItemAdapter(this, searchResults)
        findViewById<RecyclerView>(R.id.rvSearch).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSearch).adapter = searchAdapter
        // A search hit is marked selected, takes its p_name as the province when one is set, and
        // is returned at once.
        searchAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                searchAdapter?.let {
                    val city = it.getItem(position) as City?
                    city?.let {
                        it.isSelect = true
                    }
                }
                searchAdapter?.notifyDataSetChanged()
                val city = searchAdapter?.getItem(position) as City?
                city?.p_name?.let { provinceName = it }
                setResultAndFinish(city?.destination_name, city?.id)
            }
        })
    }

    /**
     * Each click handler below acts only if more than 600 ms have passed since the last accepted
     * click on the same view. For example, clicks at 0 ms and 400 ms run once, and another at 700
     * ms runs again.
     */
    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tvCancel).let { tvCancel ->
            tvCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (System.currentTimeMillis() - tvCancel.getLastClickTime() > 600) {
                        tvCancel.setLastClickTime(System.currentTimeMillis())
                        ActivityStack.getInstance().finishActivity(this@TraAddressActivity)
                    }
                }
            })
        }

        findViewById<TextView>(R.id.tvReset).let { tvReset ->
            tvReset.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (System.currentTimeMillis() - tvReset.getLastClickTime() > 600) {
                        tvReset.setLastClickTime(System.currentTimeMillis())
                        onResetAction()
                    }
                }
            })
        }
        // Showing the keyboard reveals the rlSearch overlay. Hiding the keyboard leaves the
        // overlay in place, so only a tap on rlSearch dismisses it.
        KeyboardVisibilityListener.attach(this,
            object : KeyboardVisibilityListener.KeyboardListener {
                override fun onKeyboardShown(height: Int) {
                    findViewById<RelativeLayout>(R.id.rlSearch).visibility = View.VISIBLE
                }

                override fun onKeyboardHidden(height: Int) {
                }
            })

        // 监听输入框变化
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear icon is shown only while the box holds at least one character, including
            // whitespace-only text.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE

                }
            }
        })
        // Empties the box and the results but leaves the overlay visible, unlike the rlSearch tap
        // below.
        findViewById<ImageView>(R.id.ivClear).let { ivClear ->
            ivClear.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (System.currentTimeMillis() - ivClear.getLastClickTime() > 600) {
                        ivClear.setLastClickTime(System.currentTimeMillis())
                        findViewById<EditText>(R.id.etSearch).setText("")
                        searchResults.clear()
                        searchAdapter?.notifyDataSetChanged()
                    }
                }
            })
        }

        // Tapping the overlay resets the text and the results and hides the overlay.
        findViewById<RelativeLayout>(R.id.rlSearch).let { rlSearch ->
            rlSearch.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (System.currentTimeMillis() - rlSearch.getLastClickTime() > 600) {
                        rlSearch.setLastClickTime(System.currentTimeMillis())
                        findViewById<EditText>(R.id.etSearch).setText("")
                        findViewById<RelativeLayout>(R.id.rlSearch).visibility = View.GONE
                        searchResults.clear()
                        searchAdapter?.notifyDataSetChanged()
                    }
                }
            })
        }

    }

    private fun onResetAction() {

    }

    /**
     * The list must hold at least one item, because the first one is selected and shown before any
     * click.
     */
    private fun setupLeftList(addresses: List<TraAddressBeanItem>) {
        addresses[0].isSelect = true
        showProvinceDetails(addresses[0], addresses[0])
        val leftAdapter = TraAddressAdapter(addresses.toMutableList())
        findViewById<RecyclerView>(R.id.rvLeftTitle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvLeftTitle).adapter = leftAdapter
        // A click on the already selected row skips the redraw. Otherwise the new row is flagged
        // before the old one is unflagged, and the stored index then moves to the clicked row.
        leftAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (position != selectedPosition) {
                    addresses[position].isSelect = true
                    addresses[this@TraAddressActivity.selectedPosition].isSelect = false
                    showProvinceDetails(addresses[position], addresses[position])
                }
                this@TraAddressActivity.selectedPosition = position
                leftAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Both parameters drive the view. The header and hot grid come from address, and the lower
     * list from otherListAddress.
     */
    private fun showProvinceDetails(
        address: TraAddressBeanItem,
        otherListAddress: TraAddressBeanItem
    ) {
        // For "热门" and "国外" items, both headers are hidden and provinceName is reset to empty. A
        // pick from those views therefore returns an empty province, unless it comes from the "国外"
        // list, which sets its own.
        if ("热门" == address.province_name || "国外" == address.province_name) {
            findViewById<TextView>(R.id.tvHot).visibility = View.GONE
            findViewById<TextView>(R.id.tvOther).visibility = View.GONE
            provinceName = ""
        } else {
            provinceName = address.province_name
            findViewById<TextView>(R.id.tvHot).visibility = View.VISIBLE
            // The lower header appears only when this province has hot cities.
            if (address.hot_list.hot_city.size == 0) {
                findViewById<TextView>(R.id.tvOther).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvOther).visibility = View.VISIBLE
            }
        }
        if ("直辖市" == address.province_name) {
            findViewById<TextView>(R.id.tvHot).text = "热门地区："
        } else {
            findViewById<TextView>(R.id.tvHot).text = "当前省份热门："
        }
        // For "热门", each other group's cities are moved into the hot list and the group lists are
        // emptied. For example, 4 hot cities plus groups of 3 and 2 give a hot grid of 9 and an
        // empty lower grid. The groups are now empty, so selecting "热门" again adds nothing more.
        if ("热门" == address.province_name) {
            for (other in address.other_list.filterNotNull()) {
                (address.hot_list.hot_city as MutableList<City>).addAll(other.city_list)
                (other.city_list as MutableList<City>).clear()
            }
        }
        // With no hot cities, the hot header and grid are hidden whatever the province branch
        // above did.
        val hotCities = address.hot_list.hot_city
        if (hotCities != null && !hotCities.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvHotCity).visibility = View.VISIBLE
            // The adapter gets a copy of the list but shares the City objects with it.
            val adapter = TraHotCityAdapter(this, address.hot_list.hot_city.toMutableList())
            findViewById<RecyclerView>(R.id.rvHotCity).layoutManager = GridLayoutManager(this, 3)
            findViewById<RecyclerView>(R.id.rvHotCity).adapter = adapter

            // 设置 Item 点击事件
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                    val city = adapter.getItem(position) as City
                    setResultAndFinish(city.destination_name, city.id)

                }
            })
        } else {
            findViewById<TextView>(R.id.tvHot).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvHotCity).visibility = View.GONE
        }
        // The hot list above is read from address and the lower list from otherListAddress. Both callers
        // pass the same item.
        val otherList = otherListAddress.other_list.filterNotNull()
        // "国外" shows one row per other group. The adapter reports the group's province with the
        // picked city, and that province is returned in place of the empty one set above.
        if (otherList != null && !otherList.isEmpty() && "国外" == otherListAddress.province_name) {
            // RecyclerView 显示省份数组
            val adapter = TraGWAdapter(this, otherList.toMutableList())

            findViewById<RecyclerView>(R.id.rvOtherCity).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvOtherCity).adapter = adapter

            adapter.setCityListener(object : TraGWAdapter.OnCityClickListener {
                override fun onCitySelected(province: String, city: String, dest_id: Int) {
                    provinceName = province
                    setResultAndFinish(city, dest_id)
                }
            })

        } else if (otherList != null && !otherList.isEmpty() && "直辖市" == otherListAddress.province_name) {
            // "直辖市" shows only the first group's cities, in a three-column grid.
            val adapter = TraCityAdapter(this, otherList.get(0).city_list.toMutableList())

            findViewById<RecyclerView>(R.id.rvOtherCity).layoutManager = GridLayoutManager(this, 3)
            findViewById<RecyclerView>(R.id.rvOtherCity).adapter = adapter

            // 设置 Item 点击事件
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The adapter holds a copy of the list with the same City objects, so clearing
                    // flags on the source list clears them on the grid items as well.
                    clearSelection(otherList.get(0).city_list)
                    val city = adapter.getItem(position) as City
                    city.isSelect = true
                    adapter.notifyDataSetChanged()
                    val clickedCity = adapter.getItem(position) as City
                    setResultAndFinish(clickedCity.destination_name, clickedCity.id)
                }
            })
        } else {
            // Other provinces also show only the first group. A province with no groups gets an
            // empty grid through getOrNull and orEmpty.
            val adapter = TraCityAdapter(this, otherList.getOrNull(0)?.city_list.orEmpty().toMutableList())

            findViewById<RecyclerView>(R.id.rvOtherCity).layoutManager = GridLayoutManager(this, 3)
            findViewById<RecyclerView>(R.id.rvOtherCity).adapter = adapter

            // 设置 Item 点击事件
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // otherList.get(0) is only reached from a click, so the grid must contain an
                    // item, which means the first group exists.
                    clearSelection(otherList.get(0).city_list)
                    val city = adapter.getItem(position) as City
                    city.isSelect = true
                    adapter.notifyDataSetChanged()
                    setResultAndFinish(city.destination_name, city.id)
                }
            })
        }
    }

    private fun setupSearchBox() {
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            // Only IME_ACTION_SEARCH with non-blank text runs the filter, hides the keyboard and
            // returns true to consume the action. Every other case returns false so the system
            // handles the action.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                val search = findViewById<EditText>(R.id.etSearch).text.toString()
                val keyword = search.trim()
                // Results are cleared on every editor action, including blank input and non-search
                // actions. The adapter is notified right away.
                searchResults.clear()
                searchAdapter?.notifyDataSetChanged()
                if (keyword.isEmpty()) {
                    return false
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterCities(keyword)

                    // The keyboard is hidden using the search box's window token.
                    val imm: InputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        findViewById<EditText>(R.id.etSearch).windowToken,
                        0
                    )

                    return true
                }
                return false
            }
        })
    }

    /**
     * Sets the title bar height to the status bar height plus the px_88 dimension, and pads its
     * top by the status bar height so the title content sits below the status bar. For example, a
     * 60 px status bar with the dimension at 88 px gives 148.
     */
    private fun setupTitleBar() {

        findViewById<RelativeLayout>(R.id.rlTitle).let {
            val params = it.layoutParams
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // 设置状态栏高度给头部设置padding 防止状态栏遮挡问题
                val statusBarHeight = ScreenUtil.getStatusBarHeight(this)
                val navHeight: Int =
                    resources.getDimensionPixelSize(com.zenbevio.commonlib.R.dimen.px_88)
                titleHeight = navHeight + statusBarHeight
                params.height = titleHeight
                findViewById<RelativeLayout>(R.id.rlTitle).setPadding(0, statusBarHeight, 0, 0)
            }
        }
    }

    /**
     * Cities are tagged and collected before setupLeftList runs. The "热门" merge in
     * showProvinceDetails therefore does not change allCities, since it only moves references
     * between the province's own lists.
     */
    override fun listenerViewModel() {
        viewModel?.addresses?.let { addressList ->
            addressList.observe(this, object : Observer<List<TraAddressBeanItem>?> {
                override fun onChanged(addresses: List<TraAddressBeanItem>?) {
                    addresses?.let { loadedAddresses ->
                        // 遍历城市数据
                        for (province in loadedAddresses) {
                            val provinceName = province.province_name
                            // 处理热门城市数据
                            for (city in province.hot_list.hot_city) {
                                // Hot cities take the name of the province item that holds them,
                                // so the hot cities of the "热门" item get "热门" as their p_name.
                                city.p_name = provinceName
                                allCities.add(city)
                            }

                            // 处理其他城市类型数据
                            for (otherCity in province.other_list.filterNotNull()) {
                                for (city in otherCity.city_list) {
                                    // Cities in other groups take the group's own province name
                                    // rather than the outer item's name.
                                    city.p_name = otherCity.province_name
                                    allCities.add(city)
                                }
                            }
                        }
                        setupLeftList(loadedAddresses)
                    }
                }
            })
        }
    }

    /**
     * The result holds the extras "province", "city" and "cityId". The result code is
     * RESULT_CANCELED, and the activity finishes right after.
     */
    private fun setResultAndFinish(destination_name: String?, id: Int?) {
        val resultIntent = Intent()
        resultIntent.putExtra("province", provinceName)
        resultIntent.putExtra("city", destination_name)
        resultIntent.putExtra("cityId", id)
        setResult(RESULT_CANCELED, resultIntent)
        finish()
    }

    /**
     * The match is a case-sensitive substring test on destination_name. For example, "port"
     * matches "Newport" but not "Portland". No hits shows the empty text and makes the list
     * INVISIBLE, which keeps its layout space rather than collapsing it.
     */
    private fun filterCities(query: String) {
        searchResults.clear()
        for (city in allCities) {
            if (city.destination_name.contains(query)) {
                searchResults.add(city)
            }
        }
        if (searchResults.isEmpty()) {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvSearch).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvSearch).visibility = View.VISIBLE
        }
        searchAdapter?.notifyDataSetChanged()
    }

    // 清空选中状态
    private fun clearSelection(cities: List<City>) {
        for (city in cities) {
            city.isSelect = false
        }
    }

    /**
     * Stops location updates on the LocationHelper instance that belongs to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocationHelper.getInstanceFor(this).stopLocation()

    }
}
