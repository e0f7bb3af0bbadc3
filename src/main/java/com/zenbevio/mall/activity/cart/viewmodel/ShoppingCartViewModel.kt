/*
 * Keeps a shopping cart as one flat list in which each shop header row is followed by that shop's
 * goods rows, and exposes it with the edit mode, select-all flag, total price and a changed-row
 * range as LiveData. Loading fills the list from the repository and derives each header's chosen
 * state from its goods. Every choose, quantity and delete action calls the repository first and
 * changes the local list only when the reply code is 0. After a change, the code recomputes the
 * total price and select-all flag from the same list, and publishes the affected range for the
 * view to redraw.
 */
package com.zenbevio.mall.activity.cart.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import g.m.d.b.a.order.ShoppingCartRepository
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.adapter.ShoppingCartAdapter
import com.zenbevio.mall.activity.cart.ui.CommitOrderActivity
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.CartItem
import com.zenbevio.mall.bean.ShoppingCartBean
import org.greenrobot.eventbus.EventBus

/**
 * The public toggle, quantity and delete methods read cartList.value with !!, so they expect
 * loadCart to have filled the list first.
 */
class ShoppingCartViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Starts as false, so the !! in toggleEditMode always finds a value.
     */
    private val editMode = MutableLiveData<Boolean>(false)
    val editModeLiveData: LiveData<Boolean>
        get() = editMode

    /**
     * A single repository instance serves every request from this ViewModel, and each request is
     * keyed by Common.instance.id or by item ids.
     */
    private val cartRepository = ShoppingCartRepository()

    /**
     * 购物车列表，包含店铺头(CartHead)与商品(CartItem)
     */
    private val cartList = MutableLiveData<MutableList<MultiItemEntity>>()
    val cartListLiveData: LiveData<MutableList<MultiItemEntity>>
        get() = cartList
    private val allSelected = MutableLiveData<Boolean>(false)
    val allSelectedLiveData: LiveData<Boolean>
        get() = allSelected

    /**
     * The first value is the index of the first changed row and the second is how many rows from
     * there changed; for example, (0, size) means the whole list.
     */
    private val scrollPosition = MutableLiveData<Pair<Int, Int>>()
    val scrollPositionLiveData: LiveData<Pair<Int, Int>>
        get() = scrollPosition

    /**
     * Only goods with is_chosen == 1 count toward this total, and it is always recomputed from the
     * whole list rather than adjusted step by step.
     */
    private val totalPrice = MutableLiveData<Double>()
    val totalPriceLiveData: LiveData<Double>
        get() = totalPrice

    /**
     * 设置购物车商品数量
     * @param goods 需要修改的商品
     * @param quantity 商品数量
     */
    fun setItemQuantity(goods: CartItem, quantity: Int) {
        updateItemQuantity(goods, quantity)
    }

    /**
     * 获取购物车数据
     */
    private fun loadCart(refresh: Boolean = true) {
        // refresh shows the loading view and its inverse the loading dialog; onCreate uses the default
        // true and refreshCart passes false.
        launch(
            {
                // The user id is read when the request runs, not when the ViewModel is created.
                cartRepository.getCartList(Common.instance.id)
            },
            {
                // Reply codes other than 0 are ignored here, so the list keeps whatever it held
                // before.
                when (it.code) {
                    0 -> {
                        // Code 0 with null data calls changeLoadTip(STATUS_EMPTY); other codes are not
                        // handled here.
                        it.data?.let { cartList ->
                            fillCartList(cartList)
                        } ?: changeLoadTip(LoadingTip.STATUS_EMPTY)
                    }
                }
            },
            isShowLoadingProgress = !refresh,
            isShowLoadingView = refresh
        )
    }

    /**
     * 外部刷新购物车
     */
    fun refreshCart() {
        loadCart(false)
    }

    /**
     * 填充购物车数据
     * @param shopList 店铺列表
     */
    private fun fillCartList(shopList: List<ShoppingCartBean>) {
        // A new list is built and then assigned, so observers get a fresh instance on every load.
        val entityList = mutableListOf<MultiItemEntity>()
        shopList.forEach { shop ->
            val head = CartHead(shop.id, shop.name, shop.logo)
            entityList.add(head)
            // The header starts as chosen and is ANDed with each item's 0/1 flag, so one unchosen
            // item makes it 0. A shop with no goods keeps 1.
            var shopChosen = 1
            shop.list.forEach { item ->
                item.shop_id = shop.id
                item.itemType = ShoppingCartAdapter.TYPE_GOODS
                shopChosen = shopChosen and item.is_chosen
                entityList.add(item)
            }
            // The header row is added before its goods, but its flag is set only after all of them
            // are seen.
            head.is_chosen = shopChosen
        }
        // The list must be set before the two updates below, because both read cartList.value.
        cartList.value = entityList
        updateTotalPrice()
        updateAllSelected()
    }

    /**
     * 清空购物车
     */
    private fun clearInvalidGoods() {
        launch(
            {
                cartRepository.clearCart(Common.instance.id)
            },
            {
                when (it.code) {
                    0 -> {
                        // The list is cleared in place, and the same reference is then reassigned
                        // so observers are notified of the in-place change.
                        cartList.value!!.clear()
                        cartList.value = cartList.value
                        updateTotalPrice()
                        updateAllSelected()
                        // 通知刷新用户信息
                        EventBus.getDefault().post(RefreshUserInfoEvent())
                    }

                    else -> showOtherResult(it)
                }
            },
            isShowMsg = true
        )
    }

    /**
     * 删除选中商品
     */
    private fun deleteSelectedGoods() {
        // Ids are sku ids, not row ids; removeCartItems later matches rows by this same string
        // form.
        val idList = mutableListOf<String>()
        cartList.value!!.forEach {
            if (it is CartItem) {
                if (it.is_chosen == 1) {
                    idList.add(it.sku_id.toString())
                }
            }
        }

        // An empty selection never reaches the repository and only shows a toast.
        if (idList.isNotEmpty()) {
            launch(
                {
                    cartRepository.deleteCartItems(Common.instance.id, idList.toTypedArray())
                },
                {
                    when (it.code) {
                        0 -> {
                            removeCartItems(idList)
                            // 通知刷新用户信息
                            EventBus.getDefault().post(RefreshUserInfoEvent())
                        }
                        else -> showOtherResult(it)
                    }
                },
                isShowMsg = true
            )
        } else {
            showToast("请选择删除商品")
        }
    }

    /**
     * 删除购物车列表子项，包括删除店铺
     * @param idStrList 子项的sku ID
     */
    private fun removeCartItems(idStrList: List<String>) {
        // 1. 先删除选中的商品
        cartList.value!!.iterator().let {
            // The iterator's remove is used so goods can be dropped from the list while walking
            // it.
            while (it.hasNext()) {
                val item = it.next()
                if (item is CartItem) {
                    if (idStrList.contains(item.sku_id.toString())) {
                        it.remove()
                    }
                }
            }
        }
        // 2. 再删除没有商品的店铺，从后往前遍历以免删除后下标错位
        var shopSpace = cartList.value!!.size
        // Walks from the end so removals do not shift indices still to be visited. shopSpace
        // tracks the current size as headers are removed.
        for (i in cartList.value!!.size - 1 downTo 0) {
            when (val entity = cartList.value!![i]) {
                is CartHead -> {
                    // A header in the last slot has no goods after it, so it is removed. For
                    // example, with [H1, A1, H2] after deletion, H2 at index 2 equals size minus 1
                    // and is dropped.
                    if (i + 1 == shopSpace) {
                        // 店铺处在末尾
                        cartList.value!!.removeAt(i)
                        --shopSpace
                    } else {
                        // 判断店铺下是否还有商品
                        val nextEntity = cartList.value!![i + 1]
                        // Goods of a shop always follow its header, so a next row with another
                        // shop_id means this header is empty.
                        if (nextEntity is CartItem) {
                            if (nextEntity.shop_id != entity.id) {
                                // 表示这家店铺已经没有商品
                                cartList.value!!.removeAt(i)
                                --shopSpace
                            }
                        } else {
                            // 表示这家店铺后面必然已经没有商品
                            cartList.value!!.removeAt(i)
                            --shopSpace
                        }
                    }
                }
            }
        }

        // 3. 更新店铺选中状态并刷新列表显示
        cartList.value!!.let {
            // currentShop is the index of the header whose goods are being folded; -1 means no
            // header has been seen yet.
            var currentShop = -1
            var shopCartItemChosen = 1
            // The running AND is written into the previous header when the next header is met,
            // then reset to 1 for the new shop.
            it.forEachIndexed { index, item ->
                if (item is CartHead) {
                    if (currentShop != -1) {
                        val currentShopHead = cartList.value!![currentShop] as CartHead
                        currentShopHead.is_chosen = shopCartItemChosen
                        shopCartItemChosen = 1
                    }
                    currentShop = index
                    return@forEachIndexed
                }
                // 统计每家店铺的选中状态
                shopCartItemChosen = shopCartItemChosen and (item as CartItem).is_chosen
            }
        }

        // Reassigning the mutated list is what makes observers redraw after the in-place removals
        // above.
        cartList.value = cartList.value
        updateTotalPrice()
        updateAllSelected()
    }

    /**
     * 网络变更子项的选中状态
     * @param ids 子项ID
     * @param chosen 选中状态
     * @param clickId 点击的ID
     * @param isItem 是否是子项目的
     */
    private fun updateItemChosen(ids: Array<String>, chosen: Int, clickId: Int, isItem: Boolean) {
        // The same request serves a single item and a whole shop; isItem only selects which local
        // update runs after success.
        launch(
            {
                cartRepository.chooseCartItems(ids, chosen)
            },
            {
                when (it.code) {
                    0 -> {
                        // The local state changes only after the server accepts the change, so a
                        // failed request leaves the checkboxes as they were.
                        if (isItem) setItemChosen(chosen, clickId)
                        else setHeadChosen(chosen, clickId)
                    }
                    else -> {}
                }
            },
            isShowMsg = true
        )
    }

    /**
     * 变更店铺及其所有子项的选中状态
     * @param chosen 被点击的店铺的选中状态
     * @param id 被点击店铺的ID
     */
    private fun setHeadChosen(chosen: Int, id: Int) {
        // headIndex stays -1 until the matching header is found, and goods before it are skipped.
        var headIndex = -1
        var storeItemCount = 0
        for ((index, item) in cartList.value!!.withIndex()) {
            if (headIndex == -1) {
                if (item !is CartHead) continue
                if (item.id != id) continue
                item.is_chosen = chosen
                headIndex = index
            } else {
                // The first row that is not a goods row ends the shop, since its goods sit right
                // after its header.
                if (item !is CartItem) break
                item.is_chosen = chosen
            }
            // The count includes the header itself; for example, a header at 2 with three goods
            // gives (2, 4).
            storeItemCount++
        }

        // No range is published for an unknown shop id, and the price is not recomputed either.
        if (headIndex >= 0) {
            updateScrollPosition(Pair(headIndex, storeItemCount))
            updateAllSelected()
        }
    }

    /**
     * 变更点击ID对应选项以及店铺选项是否选中状态
     * @param chosen 点击的子项的选中状态
     * @param id 被点击的子项ID
     */
    private fun setItemChosen(chosen: Int, id: Int) {
        cartList.value!!.forEachIndexed { index, item ->
            if (item is CartItem) {
                if (item.id == id) {
                    item.is_chosen = chosen

                    // itemIndex holds the shop header's index once it has been found; goods seen
                    // before that are not counted.
                    var itemIndex = -1
                    var storeItemCount = 0
                    var storeChosenCount = 0
                    // 遍历所有店铺底下的商品选中状态、以及获取这家店铺的index以及该店铺下有多少商品
                    for ((searchIndex, searchItem) in cartList.value!!.withIndex()) {
                        // Goods of the clicked item's shop are counted wherever they fall after
                        // the header, and other shops' goods are skipped.
                        if (searchItem !is CartHead) {
                            if (itemIndex >= 0) {
                                searchItem as CartItem
                                if (searchItem.shop_id == item.shop_id) {
                                    storeItemCount++
                                    storeChosenCount += searchItem.is_chosen
                                } else continue
                            }
                        } else {
                            // A second header with the same shop id ends the search.
                            if (searchItem.id == item.shop_id) {
                                if (itemIndex == -1) {
                                    itemIndex = searchIndex
                                    ++storeItemCount
                                } else break
                            } else continue
                        }
                    }

                    if (itemIndex >= 0) {
                        // storeItemCount includes the header, so all goods are chosen when the
                        // chosen count is one less. For example, three chosen goods give 3 == 4 -
                        // 1, so the result is 1.
                        val result = if (storeChosenCount == storeItemCount - 1) {
                            1
                        } else 0
                        val cartHead = cartList.value!![itemIndex] as CartHead

                        // If the header's state does not change, only the clicked row needs a
                        // redraw; otherwise the whole shop block does.
                        if (cartHead.is_chosen == result)
                            updateScrollPosition(Pair(index, 1))
                        else {
                            cartHead.is_chosen = result
                            updateScrollPosition(Pair(itemIndex, storeItemCount))
                        }
                    } else {
                        // If no header matches the item's shop_id, only the clicked row is
                        // redrawn.
                        updateScrollPosition(Pair(index, 1))
                    }

                    updateAllSelected()
                    return
                }
            }
        }
    }

    /**
     * 更新刷新位置，以及更新购物车价格
     */
    private fun updateScrollPosition(position: Pair<Int, Int>) {
        // Every range change also recomputes the total, since each caller has just changed a
        // chosen flag or a quantity.
        scrollPosition.value = position
        updateTotalPrice()
    }

    /**
     * 变更所有商品、店铺选中状态
     * @param chosen 选中状态
     */
    private fun setAllChosen(chosen: Int) {
        // Casts every row that is not a header to CartItem, so the list is expected to hold only
        // these two types.
        val pair = Pair(0, cartList.value!!.size)
        cartList.value!!.forEach {
            if (it is CartHead) {
                it.is_chosen = chosen
            } else {
                it as CartItem
                it.is_chosen = chosen
            }
        }
        updateScrollPosition(pair)
    }

    /**
     * 网络更改商品数量
     * @param item 商品条目
     * @param quantity 商品数量
     */
    private fun updateItemQuantity(item: CartItem, quantity: Int) {
        launch(
            {
                cartRepository.updateCart(Common.instance.id, item.sku_id, quantity)
            },
            {
                when (it.code) {
                    0 -> {
                        item.quantity = quantity
                        // The row is found by equality with the passed item. If it is no longer in
                        // the list, the quantity is still set but no range is published.
                        val index = cartList.value!!.indexOf(item)
                        if (index >= 0) {
                            updateScrollPosition(Pair(index, 1))
                        }
                    }
                }
            },
            isShowMsg = true
        )
    }

    /**
     * 更新全选状态
     */
    private fun updateAllSelected() {
        // Adds up the 0/1 flags of headers and goods alike. The list counts as all selected only
        // when the sum equals its size, and an empty list gives false.
        var chosenCount = 0
        cartList.value!!.forEach {
            chosenCount += if (it is CartHead) {
                it.is_chosen
            } else {
                (it as CartItem).is_chosen
            }
        }
        allSelected.value = when (chosenCount) {
            0 -> false
            else -> chosenCount == cartList.value!!.size
        }
    }

    /**
     * 更新购物车总价格
     */
    private fun updateTotalPrice() {
        // Uses price times quantity per chosen row; for example, 2 at 12.5 plus 1 at 3.0 gives
        // 28.0.
        var price = 0.0
        cartList.value!!.forEach {
            if (it is CartItem) {
                if (it.is_chosen == 1) {
                    price += it.price * it.quantity
                }
            }
        }
        totalPrice.value = price
    }

    /**
     * 切换编辑模式
     */
    fun toggleEditMode() {
        // Flips the current value. The initial false guarantees the !! never sees null.
        editMode.value = !editMode.value!!
    }

    /**
     * 点击商品选项
     * @param position 点击的item下标
     */
    fun toggleItemChosen(position: Int) {
        // The position must point at a goods row, or the cast fails.
        val goods = cartList.value!![position] as CartItem
        val chosen = if (goods.is_chosen == 1) 0 else 1
        updateItemChosen(arrayOf(goods.id.toString()), chosen, goods.id, true)
    }

    /**
     * 切换店铺选项
     */
    fun toggleShopChosen(position: Int) {
        val head = cartList.value!![position] as CartHead
        // Starts at 1 and is ANDed with each goods flag, so it stays 1 only if every goods row of
        // this shop is chosen.
        var chosen = 1
        val idList = mutableListOf<String>()
        // 遍历，直到又遇到下一家店铺布局
        // 1. 收集子项选中状态
        // 2. 依据子项选中状态确定店铺选中状态
        // 3. 收集子项ID
        for (i in position + 1 until cartList.value!!.size) {
            val item = cartList.value!![i]
            if (item !is CartItem) {
                break
            } else {
                chosen = chosen and item.is_chosen
                idList.add(item.id.toString())
            }
        }
        // A fully chosen shop is unchosen and any other shop is chosen. A shop with no goods sends
        // an empty id list with 0.
        val headChosen = if (chosen == 1)
            0
        else 1
        updateItemChosen(idList.toTypedArray(), headChosen, head.id, false)
    }

    /**
     * 切换全选
     */
    fun toggleAllChosen(data: List<MultiItemEntity>) {
        // The state is taken from the passed list, but setAllChosen later applies it to cartList.
        var chosen = 1
        val idList = mutableListOf<String>()
        data.forEach {
            if (it is CartItem) {
                idList.add(it.id.toString())
                chosen = chosen and it.is_chosen
            }
        }

        // 需要执行取反操作
        chosen = if (chosen == 1)
            0
        else 1
        // All goods ids are sent together with one flag, so the server gets one request for
        // select-all.
        launch(
            {
                cartRepository.chooseCartItems(idList.toTypedArray(), chosen)
            },
            {
                when (it.code) {
                    0 -> {
                        // allSelected is set directly because every row has just been given the
                        // same flag.
                        setAllChosen(chosen)
                        allSelected.value = chosen == 1
                    }
                    else -> {}
                }
            },
            isShowMsg = true
        )
    }

    /**
     * 减少商品数量
     * @param position 点击的条目
     */
    fun decreaseQuantity(position: Int) {
        val item = cartList.value!![position] as CartItem
        // Quantity never goes below 1 through this path, and a tap at 1 does nothing.
        if (item.quantity > 1) {
            updateItemQuantity(item, item.quantity - 1)
        }
    }

    /**
     * 全选时清空购物车，否则删除选中商品
     */
    fun onDeleteClick() {
        cartList.value?.let {
            // When every row is chosen, the whole cart is cleared through clearCart; otherwise
            // only the chosen sku ids are deleted.
            if (allSelected.value!!) {
                clearInvalidGoods()
            } else {
                deleteSelectedGoods()
            }
        }
    }

    /**
     * 跳转至提交订单界面
     */
    fun goToCommitOrder() {
        cartList.value?.let {
            val itemList = ArrayList<String>()
            cartList.value!!.forEach { entity ->
                if (entity is CartItem) {
                    if (entity.is_chosen == 1) {
                        itemList.add(entity.sku_id.toString())
                    }
                }
            }
            // The chosen sku ids are passed under the "data" extra, and nothing opens if none are
            // chosen.
            if (itemList.isNotEmpty()) {
                startActivity.value = Intent().apply {
                    setClass(context, CommitOrderActivity::class.java)
                    putStringArrayListExtra("data", itemList)
                }
            } else {
                showToast(R.string.mall_buy_goods_empty)
            }
        }
    }

    /**
     * 增加商品数量
     * @param position 点击的条目
     */
    fun increaseQuantity(position: Int) {
        val item = cartList.value!![position] as CartItem
        // Values from 1 to 999 may be raised by one, so 1000 is the highest quantity this path
        // reaches.
        if (item.quantity < 1000) {
            updateItemQuantity(item, item.quantity + 1)
        } else {
            showToast(R.string.mall_max_select_goods_count)
        }
    }

    /**
     * Runs when the observed lifecycle reaches ON_CREATE, which loads with the default refresh of
     * true so the loading view is shown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        loadCart()
    }
}
