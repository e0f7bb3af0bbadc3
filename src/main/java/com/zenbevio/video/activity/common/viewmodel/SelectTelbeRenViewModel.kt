/*
 * Backs a screen for picking items to attach. It pages an item list from TelbeRenRepository under
 * the current tab, filter mode, store and sort order, and keeps a running selection. Every change
 * of tab, filter, store or sort goes through reloadData, which clears the list and either
 * refreshes or, in shop filter mode with no store chosen yet, first loads stores and picks the
 * first one. Loaded pages are checked against selectedList so that already chosen items show as
 * selected. The selection arrives through initIntent and is returned through confirmGoodsClick as
 * the activity result.
 */
package com.zenbevio.video.activity.common.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.util.getFormattedString
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.video.R
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse
import com.tencent.qcloud.xiaozhibo.bean.BringShopResponse
import social.repository.TelbeRenRepository

/**
 * 选择带货商品
 */
class SelectTelbeRenViewModel(context: Application) : BaseLoadMoreViewModel<TelbeRenListResponse>(context) {
    /**
     * 大厅
     */
    private val TAB_LOUNGE = 1

    /**
     * 小店
     */
    private val TAB_SHOP = 0

    /**
     * 最大选数
     */
    private val MAX_LIMIT = 50

    /**
     * 最小选数
     */
    private val MIN_LIMIT = 2

    /**
     * 默认模式，商品库全店铺
     */
    private val FILTER_DEFAULT = 1

    /**
     * 只获取单独一个门店的数据
     */
    private val FILTER_LOUNGE_STORE = 2

    /**
     * 获取小店数据
     */
    private val FILTER_SHOP = 3

    /**
     * 按销量排序
     */
    private val SORT_SALE = "sold"

    /**
     * 按价格排序
     */
    private val SORT_PRICE = "price"

    /**
     * 按分佣比例排序
     */
    private val SORT_SHARE = "share_percent"

    /**
     * 降序
     */
    private val ORDER_DESC = "desc"

    /**
     * 升序
     */
    private val ORDER_ASC = "asc"

    /**
     * 门店列表
     */
    var ret_bringShopList: List<BringShopResponse>? = null
        /**
         * Only loadShops assigns this, and only when the store request returns code 0 with a
         * non-empty list.
         */
        private set

    /**
     * 当前选择的门店
     */
    private var currShop: BringShopResponse? = null

    /**
     * 最大选数，默认50
     */
    private var maxSelectCount: Int = MAX_LIMIT

    /**
     * 筛选模式
     */
    private var filterMode: Int = FILTER_DEFAULT

    /**
     * 商品列表排序方式，默认按销量
     */
    private var sortField = SORT_SALE

    /**
     * 排序，默认降序
     */
    private var sortRule = ORDER_DESC

    /**
     * Starts on the shop tab, so the first load made from onCreate asks for "shop" data.
     */
    private val _tabIndex = MutableLiveData<Int>(TAB_SHOP)
    val ret_selectTypePosition: LiveData<Int> = _tabIndex
    val ret_selectShopName = MutableLiveData<String?>()
    private val repository by lazy { TelbeRenRepository() }
    /**
     * Items are added and removed in place, so every change re-assigns the same list instance to
     * make observers fire.
     */
    private val selectedList by lazy { MutableLiveData<MutableList<TelbeRenListResponse>>(mutableListOf()) }
    val selectBringList: LiveData<MutableList<TelbeRenListResponse>> = selectedList
    val ret_updateSelectedItem = MutableLiveData<TelbeRenListResponse?>()

    override fun getPageSize(): Int =
        20

    fun initIntent(intent: Intent?) {
        // The "type" extra picks the mode: true allows up to 50 picks, while false or a missing
        // intent allows 2, and that 2 also switches addSelection into its different-type rule.
        maxSelectCount = if (intent?.getBooleanExtra("type", false) == true) MAX_LIMIT else MIN_LIMIT
        // Incoming items are flagged selected before they become the selection, so later pages
        // mark matching rows through markSelected.
        intent?.getParcelableArrayListExtra<TelbeRenListResponse>("data")?.apply {
            forEach { it.isSelect = true }
            selectedList.value = this
        }
    }

    fun confirmGoodsClick() {
        finishActivityResult.value = Pair(Activity.RESULT_OK, Intent().apply {
            putParcelableArrayListExtra("data", selectedList.value!! as ArrayList<out Parcelable>)
        })
    }

    fun selectGoodsType() {
        if (_tabIndex.value == null || _tabIndex.value != TAB_SHOP) {
            _tabIndex.value = TAB_SHOP
            reloadData()
        }
    }

    // 点击选择或者取消选择
    fun selectItemGoods(item: TelbeRenListResponse) {
        // Relies on the item's own isSelect flag, which markSelected and updateSelection keep in
        // step with selectedList.
        if (item.isSelect) removeSelection(item) else addSelection(item)
    }

    fun removeSelectedGoods(item: TelbeRenListResponse) {
        // Observers active at this moment get the item, and the reset to null that follows keeps
        // it from being replayed later.
        ret_updateSelectedItem.value = item.apply {
            //取消高亮
            isSelect = false
        }
        ret_updateSelectedItem.value = null
        selectedList.value = selectedList.value
    }

    /**
     * 点击切换到逛场
     */
    fun selectRouteType() {
        if (_tabIndex.value == null || _tabIndex.value != TAB_LOUNGE) {
            _tabIndex.value = TAB_LOUNGE
            reloadData()
        }
    }

    fun changeSelectedShop(shop: BringShopResponse) {
        // Reloads only when the store_id actually changes; choosing the same store again makes no
        // request.
        if (currShop != null) {
            if (currShop!!.store_id != shop.store_id) {
                currShop = shop
                reloadData()
            }
        } else {
            currShop = shop
            reloadData()
        }
    }

    /**
     * 设置类型
     */
    fun changePriceSort(sortType: Int) {
        // 1 sorts by price ascending, 2 sorts by share percent descending, and any other value, 0
        // included, returns to sold descending.
        when (sortType) {
            1 -> {
                sortField = SORT_PRICE
                sortRule = ORDER_ASC
            }
            2 -> {
                sortField = SORT_SHARE
                sortRule = ORDER_DESC
            }
            else -> {
                sortField = SORT_SALE
                sortRule = ORDER_DESC
            }
        }
        reloadData()
    }

    /**
     * 设置筛选类型
     * 0:全部，1：只查询一家店铺，2：查询小店商品：
     */
    fun changeSelectedTab(filterType: Int) {
        // Maps UI values 0, 1 and 2 onto filter codes 1, 2 and 3. The shop name is cleared here
        // except for shop mode, where reloadData decides whether to show it.
        filterMode = when (filterType) {
            1 -> {
                ret_selectShopName.value = null
                FILTER_LOUNGE_STORE
            }
            2 -> {
                FILTER_SHOP
            }
            else -> {
                ret_selectShopName.value = null
                FILTER_DEFAULT
            }
        }
        reloadData()
    }

    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*>? {
        // Every tab other than the shop tab is sent as "travel". When no store is chosen, store id
        // 0 is sent.
        val tabType = if (_tabIndex.value != null && _tabIndex.value == TAB_SHOP) "shop" else "travel"
        return repository.getTelbeRenList(
            tabType,
            filterMode,
            currShop?.store_id ?: 0,
            sortField,
            page,
            pageSize,
            sortRule
        )
    }


    /**
     * 重新请求数据和刷新列表
     * 数据源发生变化都要调用
     */
    private fun reloadData() {
        // Clears the visible list first, so rows from the old query never mix with the new ones.
        dataList.value = mutableListOf()
        if (filterMode == FILTER_SHOP) {
            //小店模式才展示门店信息
            if (_tabIndex.value != null && _tabIndex.value == TAB_SHOP) {
                // With no store chosen, an empty name is shown and the store list is fetched. The
                // return skips refresh, because loadShops refreshes once it has picked a store.
                if (currShop == null) {
                    ret_selectShopName.value = ""
                    loadShops()
                    return
                } else {
                    ret_selectShopName.value = currShop?.store_name
                }
            } else {
                ret_selectShopName.value = null
            }
        } else {
            ret_selectShopName.value = null
        }
        refresh()
    }

    /**
     * 标记选择
     */
    private fun markSelected(list: List<TelbeRenListResponse>) {
        // Matches on both article_id and type, since the list may hold other instances of a
        // selected item. The cost is list size times selection size.
        if (list.isNotEmpty()) {
            list.forEach { item ->
                for (selected in selectedList.value!!) {
                    if (selected.article_id == item.article_id && selected.type == item.type) {
                        item.isSelect = true
                        break
                    }
                }
            }
        }
    }

    private fun loadShops() {
        launch(
            { repository.getBringShopList() },
            {
                if (it.code == 0 && it.data != null && it.data!!.isNotEmpty()) {
                    ret_bringShopList = it.data
                    // Falls back to the first store returned, so a shop-mode query always carries
                    // a real store_id.
                    currShop = ret_bringShopList!![0]
                    ret_selectShopName.value = currShop!!.store_name
                    super.refresh()
                } else {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            },
            isShowLoadingView = true
        )
    }

    private fun addSelection(item: TelbeRenListResponse) {
        // In two-pick mode the picks must be of different types. For example, with one item of
        // type A chosen, another type A item gets the repeat hint, a type B item is added, and any
        // third pick gets the max-count hint.
        if (maxSelectCount == MIN_LIMIT) {
            if (selectedList.value!!.size == 2) {
                showToast(getFormattedString(R.string.vo_bring_max_count_hint, maxSelectCount))
                return
            }
            if (selectedList.value!!.size == 1 && selectedList.value!![0].type == item.type) {
                showToast(getString(R.string.vo_bring_repeat_hint))
                return
            }
            selectedList.value!!.add(item)
            updateSelection(item, true)
        } else {
            // In the 50 mode only the count is checked, so the 51st pick shows the max-count hint
            // with 50 filled in.
            if (selectedList.value!!.size < maxSelectCount) {
                selectedList.value!!.add(item)
                updateSelection(item, true)
            } else {
                showToast(getFormattedString(R.string.vo_bring_max_count_hint, maxSelectCount))
            }
        }
    }

    /**
     * 更新选中集合，用于告知Activity更新UI
     */
    private fun updateSelection(item: TelbeRenListResponse, isSelect: Boolean) {
        // Sets the flag, tells observers which row to redraw, then re-sets selectedList so that
        // views bound to the selection refresh as well.
        item.isSelect = isSelect
        ret_updateSelectedItem.value = item
        ret_updateSelectedItem.value = null
        selectedList.value = selectedList.value
    }

    /**
     * 删除选择
     */
    private fun removeSelection(item: TelbeRenListResponse) {
        selectedList.value!!.apply {
            val iterator = iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                // Removes the first entry with the same article_id and type rather than by
                // identity, because the tapped row and the stored entry may be different objects.
                if (next.article_id == item.article_id && next.type == item.type) {
                    iterator.remove()
                    break
                }
            }
        }
        updateSelection(item, false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Starts the first load when the observed lifecycle is created. Selections from initIntent
        // are marked only on pages that arrive after it has set selectedList.
        reloadData()
    }

    override fun appendData(list: MutableList<TelbeRenListResponse>) {
        // Marks rows before the base class stores them, so appended pages show earlier picks as
        // selected.
        markSelected(list) //标记选择
        super.appendData(list)
    }

    override fun replaceData(list: MutableList<TelbeRenListResponse>?) {
        // A null page is passed on as is, without marking.
        list?.apply {
            markSelected(this)
        }
        super.replaceData(list)
    }
}
