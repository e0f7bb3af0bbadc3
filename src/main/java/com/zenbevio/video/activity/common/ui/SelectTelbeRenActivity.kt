/*
 * Screen for picking goods or routes to bring, backed by SelectTelbeRenViewModel. initView builds
 * the tab bars, the empty view and the list adapter. initListener wires clicks, tab selections and
 * row taps to view-model calls, and must run after initView because it reads the lateinit fields
 * that initView assigns. listenerViewModel observes LiveData to redraw the type indicator, the
 * selected count, the confirm button, the shop label and single list rows. The selected list lives
 * in the view model; the activity only shows it in a reused dialog and forwards removals and
 * confirmation back.
 */
package com.zenbevio.video.activity.common.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.setOnSingleClickListener
import g.m.b.j.popup.Popup
import app.tab.model.TabItem
import app.tab.model.TabSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreActivity
import com.zenbevio.commonlib.utils.decoration.CommonItemDecoration
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.commonlib.views.indicator.CommonTabLayout
import com.zenbevio.video.R
import com.zenbevio.video.activity.common.adapter.TelbeRenShopAdapter
import com.zenbevio.video.activity.common.adapter.SelectTelbeRenAdapter
import com.zenbevio.video.activity.common.view.SelectTelbeRenDialog
import com.zenbevio.video.activity.common.viewmodel.SelectTelbeRenViewModel
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse

/**
 * 选择带货商品Activity
 */
class SelectTelbeRenActivity : BaseLoadMoreActivity<SelectTelbeRenViewModel>(), View.OnClickListener {

    /**
     * Inflated in initView. It serves both as the adapter's empty view and as the load tip, and
     * its message is switched between goods and routes in onClick.
     */
    private lateinit var emptyView: LoadingTip

    /**
     * Created in initView, so getAdapter throws UninitializedPropertyAccessException if the base
     * class calls it earlier.
     */
    private lateinit var selectAdapter: SelectTelbeRenAdapter

    //已选商品弹窗
    private var telbeRenDialog: SelectTelbeRenDialog? = null

    /**
     * Lazy, so the view model is created on first access and then reused for the activity's
     * lifetime.
     */
    override val viewModel: SelectTelbeRenViewModel? by lazy {
        createViewModel(this, clazz = SelectTelbeRenViewModel::class.java)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return selectAdapter
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return findViewById(R.id.view_refresh)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.vo_activity_select_bring_goods
    }

    /**
     * Returns the same lateinit view as the adapter's empty view, with the same initView-first
     * requirement.
     */
    override fun getLoadTipView(): LoadingTip {
        return emptyView
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_goods_type).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_travel_type).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_select_shop).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_already_bring_goods).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_confirm_bring_goods).setOnSingleClickListener(this)

        // Retry reruns the view model's initial load instead of refreshing the list directly.
        emptyView.setOnRetryListener { viewModel?.onCreate() }

        val titleTabLayout = findViewById<CommonTabLayout>(R.id.view_tab_title)
        // Only selection is forwarded; the title tab position goes to changeSelectedTab, and
        // unselect events are ignored.
        titleTabLayout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabUnselected(position: Int) {
            }

            override fun onTabSelected(position: Int) {
                viewModel?.let {
                    it.changeSelectedTab(position)
                }
            }
        })
        val sortTabLayout = findViewById<CommonTabLayout>(R.id.view_tab_sort)
        // The sort tab position is passed unchanged to changePriceSort.
        sortTabLayout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabUnselected(position: Int) {
            }

            override fun onTabSelected(position: Int) {
                viewModel?.let {
                    it.changePriceSort(position)
                }
            }
        })
        // The row's data item, not its position, goes to selectItemGoods; the new selection state
        // comes back through ret_updateSelectedItem.
        selectAdapter.setOnItemClickListener { adapter, view, position ->
            viewModel?.let {
                it.selectItemGoods(selectAdapter.data[position])
            }
        }

    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // The intent is handed to the view model before any view or observer reads its state.
        viewModel?.initIntent(intent)
        // Inflated with no parent, so it gets no layout params from a container.
        emptyView = layoutInflater.inflate(R.layout.layout_loading_empty, null) as LoadingTip
        emptyView.showEmpty("没有找到任何商品", R.drawable.icon_load_empty)
        //标题标签
        val tabTitleList = resources.getStringArray(R.array.vo_bring_type_title).toTabList()
        findViewById<CommonTabLayout>(R.id.view_tab_title).apply {
            setTabData(tabTitleList)
            // Both tab bars start at position 0.
            currentTab = 0
        }

        //价格排序标签
        val tabPriceList = resources.getStringArray(R.array.vo_bring_sort_title).toTabList()
        findViewById<CommonTabLayout>(R.id.view_tab_sort).apply {
            setTabData(tabPriceList)
            currentTab = 0
        }
        val goodsRecyclerView = findViewById<RecyclerView>(R.id.recycler_select_bring_goods).apply {
            layoutManager = LinearLayoutManager(this@SelectTelbeRenActivity)
            setHasFixedSize(true)
        }
        selectAdapter = SelectTelbeRenAdapter()

        // The adapter shows emptyView whenever its data is empty.
        selectAdapter.setEmptyView(emptyView)
        //间隔
        val gap = goodsRecyclerView.resources.getDimensionPixelSize(R.dimen.px_16)
        val itemDecoration = CommonItemDecoration(0, gap, gap)
        goodsRecyclerView.addItemDecoration(itemDecoration)
        goodsRecyclerView.adapter = selectAdapter

    }

    @SuppressLint("SetTextI18n")
    override fun listenerViewModel() {
        super.listenerViewModel()
        // Any value other than 1 highlights the goods tab, so both 0 and 2 mark goods; only 1
        // marks routes. Each branch shows one flag and hides the other.
        viewModel?.ret_selectTypePosition?.observe(this) {
            if (it != 1) {
                findViewById<View>(R.id.view_goods_type_flag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_goods_type).setTextColor(ContextCompat.getColor(this, R.color.color_theme1))

                findViewById<View>(R.id.view_travel_type_flag).visibility = View.GONE
                findViewById<TextView>(R.id.tv_travel_type).setTextColor(ContextCompat.getColor(this, R.color.black))
            } else {
                findViewById<View>(R.id.view_travel_type_flag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_travel_type).setTextColor(ContextCompat.getColor(this, R.color.color_theme1))

                findViewById<View>(R.id.view_goods_type_flag).visibility = View.GONE
                findViewById<TextView>(R.id.tv_goods_type).setTextColor(ContextCompat.getColor(this, R.color.black))
            }
        }


        // Null updates are ignored; non-null items are matched against the visible rows.
        viewModel?.ret_updateSelectedItem?.observe(this) {
            it?.let { item ->
                updateSelectedItem(item)
            }
        }
        // A null or empty list resets the label to "已选" and disables confirm; for example, three
        // items give "已选(3)" and enable it.
        viewModel?.selectBringList?.observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_already_bring_goods).text = "已选(${list!!.size})"
                findViewById<TextView>(R.id.tv_confirm_bring_goods).isEnabled = true
            } else {
                findViewById<TextView>(R.id.tv_already_bring_goods).text = "已选"
                findViewById<TextView>(R.id.tv_confirm_bring_goods).isEnabled = false
            }
        }

        // The shop label is hidden when the name is null or empty, which also makes its click
        // unreachable.
        viewModel?.ret_selectShopName?.observe(this) {
            if (!it.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_select_shop).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_select_shop).text = it
            } else {
                findViewById<TextView>(R.id.tv_select_shop).visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {

        when(v?.id){
            R.id.tv_goods_type ->{
                //选择商品
                emptyView.showEmpty("没有找到任何商品", R.drawable.icon_load_empty)
                viewModel?.selectGoodsType()
            }
            R.id.tv_travel_type -> {
                //选择线路
                emptyView.showEmpty("没有找到任何线路", R.drawable.icon_load_route_empty)
                viewModel?.selectRouteType()
            }
            R.id.tv_select_shop -> {
                //商品店铺弹窗
                if (viewModel?.ret_bringShopList != null && !viewModel!!.ret_bringShopList.isNullOrEmpty()) {
                    showShopPopup()
                }
            }
            R.id.tv_already_bring_goods -> {
                //已选
                if ((viewModel?.selectBringList?.value?.size ?: 0) > 0) {
                    val list = viewModel!!.selectBringList.value!!
                    showSelectDialog(list)
                } else {
                    showToast(R.string.vo_no_select_bring_hint)
                }
            }
            R.id.tv_confirm_bring_goods -> {
                //确定
                viewModel?.confirmGoodsClick()
            }
        }

    }
    /**
     * 创建Tab标签
     */
    private fun Array<String>.toTabList(): ArrayList<TabItem> {
        // Wraps each string in a TabTitleItem, keeping the array order that the tab positions
        // index into.
        val result = ArrayList<TabItem>()
        forEach {
            result.add(TabTitleItem(it))
        }
        return result
    }

    /**
     * 标题
     */
    private class TabTitleItem(private val title: String) : TabItem {
        /**
         * Text-only tab: both icon getters return 0.
         */
        override fun getTabTitle(): String {
            return title
        }

        override fun getTabSelectedIcon(): Int {
            return 0
        }

        override fun getTabUnselectedIcon(): Int {
            return 0
        }

    }

    /**
     * 更新item标记状态
     */
    private fun updateSelectedItem(telbeRenBean: TelbeRenListResponse) {
        // An empty list has nothing to update.
        if (selectAdapter.data.isEmpty()) {
            return
        }
        // If the first row's type differs, the list is showing the other category, so the item is
        // not on screen and the update is skipped.
        if (selectAdapter.data[0].type != telbeRenBean.type) {
            return
        }
        // Linear scan on article_id and type. Only the first match is updated. The payload 0
        // requests a partial rebind instead of a full one.
        for (i in 0 until selectAdapter.data.size) {
            val item = selectAdapter.data[i]
            if (item.article_id == telbeRenBean.article_id && item.type == telbeRenBean.type) {
                item.isSelect = telbeRenBean.isSelect
                selectAdapter.notifyItemChanged(i, 0)
                break
            }
        }
    }

    /**
     * 显示已选商品弹窗
     */
    private fun showSelectDialog(selectGoodsList: List<TelbeRenListResponse>) {
        // The dialog and its listeners are created once; later calls only replace its goods list.
        if (telbeRenDialog == null) {
            telbeRenDialog = SelectTelbeRenDialog(this@SelectTelbeRenActivity,selectGoodsList)
            telbeRenDialog?.setOnItemRemovedListener {
                viewModel?.removeSelectedGoods(it)
            }
            telbeRenDialog?.setOnConfirmListener {
                viewModel?.confirmGoodsClick()
            }
        }else{
            telbeRenDialog?.setGoodsList(selectGoodsList)
        }
        // Showing a dialog on a finishing activity is avoided.
        if (!isFinishing){
            telbeRenDialog?.show()
        }
    }


    /**
     * 店铺弹窗
     */
    private fun showShopPopup() {
        // A new popup and adapter are built on each tap, so the shop list shown is always current.
        val popLayout = layoutInflater.inflate(R.layout.vo_pop_bring_goods_shop, null)
        val popWindow = Popup.PopupBuilder(this)
            .setContentView(popLayout)
            .setSize(resources.getDimensionPixelSize(R.dimen.px_254), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setDimAmount(0.3f)
            .setAnimationStyle(R.style.VoTelbeRenShopPopAnimation)
            .build()
        //当前店铺选中状态
        popLayout.findViewById<TextView>(R.id.tv_select_shop).let {
            // The popup header copies the text currently shown on the screen's shop label.
            it.text = findViewById<TextView>(R.id.tv_select_shop).text.toString()
        }
        val recyclerView = popLayout.findViewById<RecyclerView>(R.id.recycler_shop).apply {
            layoutManager = LinearLayoutManager(this@SelectTelbeRenActivity)
            setHasFixedSize(true)

        }
        // The adapter gets a copy of the shop list plus the current shop name, which it can use to
        // mark the active shop.
        val shopAdapter = TelbeRenShopAdapter(viewModel?.ret_bringShopList?.toMutableList(), findViewById<TextView>(R.id.tv_select_shop).text.toString())
        // Tapping a shop forwards it to the view model and closes the popup; the label then
        // updates through ret_selectShopName.
        shopAdapter.setOnItemClickListener { adapter, view, position ->
            viewModel?.changeSelectedShop(shopAdapter.data[position])
            popWindow.dismiss()
        }
        recyclerView.adapter = shopAdapter
        if (!isFinishing) {
            // A negative y offset of the label's measured height lifts the popup so its top lines
            // up with the label's top, covering it.
            popWindow.showAsDropDown(findViewById(R.id.tv_select_shop), 0, -findViewById<TextView>(R.id.tv_select_shop).measuredHeight)
        }

    }

}
