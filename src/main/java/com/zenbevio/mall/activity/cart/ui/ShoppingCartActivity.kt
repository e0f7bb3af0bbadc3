/*
 * Shows the shopping cart screen. It binds ShoppingCartAdapter to the list and forwards quantity,
 * selection, edit-mode, delete and checkout taps to ShoppingCartViewModel. The list, select-all
 * icon, total price and bottom bar are redrawn from the view model's LiveData. The EventBus
 * subscription and onNewIntent both reload the cart. The quantity dialog is created once, reused
 * for later items and destroyed in onDestroy.
 */
package com.zenbevio.mall.activity.cart.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.adapter.ShoppingCartAdapter
import com.zenbevio.mall.activity.cart.viewmodel.ShoppingCartViewModel
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.CartItem
import app.cart.dialog.EditCountDialog
import app.navigation.Navigator
import app.order.OrderMarker
import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.setOnSingleClickListener
import kotlinx.android.synthetic.main.mall_activity_shopping_cart.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 购物车
 */
@Route(path = "/mall/cart")
class ShoppingCartActivity : BaseActivity<ShoppingCartViewModel>(), View.OnClickListener {

    /**
     * Assigned only inside initView, and only when recycler_shopping_cart is non-null;
     * initListener and listenerViewModel throw if they read it before then.
     */
    lateinit var cartAdapter: ShoppingCartAdapter
    /**
     * Built on first access through the viewModel getter, so every call in this screen shares one
     * instance.
     */
    private val viewModelDelegate by lazy {
        createViewModel(this, modelClass = ShoppingCartViewModel::class.java)
    }
    /**
     * Null until the first tap on a count; after that showEditCountDialog reuses the same dialog.
     */
    var editCountDialog: EditCountDialog? =null

    override fun getContentLayoutId(): Int = R.layout.mall_activity_shopping_cart

    override fun initListener() {
        super.initListener()
        tv_to_buy.setOnSingleClickListener(this)
        tv_move_to_collect.setOnSingleClickListener(this)
        tv_delete.setOnSingleClickListener(this)
        iv_all_select.setOnSingleClickListener(this)
        // If the title bar has no right text view, the edit toggle gets no listener at all.
        title_bar.rightTextView?.let { rightTextView ->
            rightTextView.setOnClickListener {
                //600毫秒内的重复点击不处理
                if (System.currentTimeMillis() - rightTextView.getLastClickTime() > 600) {
                    // The time is stored before toggling, so the next tap is measured from this
                    // accepted tap.
                    rightTextView.setLastClickTime(System.currentTimeMillis())
                    viewModel?.toggleEditMode()
                }
            }
        }

        load_tip.setOnRetryListener {
            viewModel?.onCreate()
        }
        // Positions index cartAdapter.data, a mixed list of shop heads and goods rows, and the
        // same position is handed to the view model methods.
        cartAdapter.setOnItemChildClickListener{adapter, view, position ->
            val itemData = cartAdapter.data[position]
            when (view.id) {

                R.id.iv_add_count -> {//增加
                    viewModel?.increaseQuantity(position)
                }

                R.id.iv_sub_count -> {//减少
                    viewModel?.decreaseQuantity(position)
                }
                R.id.tv_count -> {
                    // The cast assumes tv_count belongs only to goods rows; on a head row it would
                    // throw ClassCastException.
                    showEditCountDialog(itemData as CartItem)
                }
                R.id.iv_is_select -> {//选中商店
                    viewModel?.toggleShopChosen(position)
                }

                R.id.iv_goods_is_select -> {//选中Item
                    viewModel?.toggleItemChosen(position)
                }
            }
        }
        cartAdapter.setOnItemClickListener{adapter, view, position ->
            //跳转商品详情
            val itemData = cartAdapter.data[position]
            // Head rows open details through Navigator with the head's id; goods rows start
            // GoodsDetailActivity directly with good_id under the "id" extra.
            if (adapter.getItemViewType(position) == ShoppingCartAdapter.TYPE_SHOP_HEAD) {
                val goodsId = (itemData as CartHead).id
                Navigator.openGoodsDetail(context = this, goodsId = goodsId)
            }else{
                val goodsId = (itemData as CartItem).good_id
                val intent = Intent()
                intent.putExtra("id", goodsId)
                if (intent.component == null) {
                    intent.setClass(this, GoodsDetailActivity::class.java)
                }
                startActivity(intent)
            }
        }
    }

    override fun initView() {
        super.initView()
        // Registers so that onCreateOrderSuccessEvent receives OrderMarker events.
        EventBus.getDefault().register(this)
        showBlackStatusBar()
        title_bar.setRightTextColor(R.color.black)
        // With pull-to-refresh disabled, the list reloads only through retry, order events or
        // onNewIntent.
        view_refresh.isEnabled = false
        recycler_shopping_cart?.apply {
            layoutManager = LinearLayoutManager(this@ShoppingCartActivity)
            cartAdapter = ShoppingCartAdapter()
            adapter = cartAdapter
        }
    }

    override fun listenerViewModel() {
        viewModel?.cartListLiveData?.observe(this, Observer {
            it?.let {
                // Each emission replaces the whole list; null emissions are ignored.
                cartAdapter.setList(it)
            }
        })
        viewModel?.allSelectedLiveData?.observe(this, Observer {
            iv_all_select.isSelected = it
        })
        viewModel?.scrollPositionLiveData?.observe(this, Observer {
            it?.let {
                // The pair holds a start position and an item count, for example Pair(3, 2)
                // rebinds rows 3 and 4, with payload 0.
                cartAdapter.notifyItemRangeChanged(it.first,it.second, 0)
            }
        })
        viewModel?.totalPriceLiveData?.observe(this, Observer {
            it?.let {
                tv_select_price.text = TextFormat.formatCurrencySpan(it, 0.714f)
            }
        })
        viewModel?.editModeLiveData?.observe(this, Observer {
            // In edit mode only delete is shown; move-to-collect stays hidden in both modes.
            if (it){
                title_bar.setRightText(getString(R.string.finish))
                tv_delete.visibility = View.VISIBLE
                tv_move_to_collect.visibility = View.GONE
                tv_to_buy.visibility = View.GONE
                tv_select_price.visibility = View.GONE
                tv_total_str.visibility =View.GONE
            }
            if (!it){
                title_bar.setRightText(getString(R.string.edit))
                tv_delete.visibility = View.GONE
                tv_move_to_collect.visibility = View.GONE
                tv_to_buy.visibility = View.VISIBLE
                tv_select_price.visibility = View.VISIBLE
                tv_total_str.visibility =View.VISIBLE
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_to_buy-> {
                viewModel?.goToCommitOrder()
            }
            R.id.tv_delete->{
                viewModel?.onDeleteClick()
            }
            R.id.iv_all_select->{
                // Passes the whole adapter list so the view model can change the choice on every
                // row.
                viewModel?.toggleAllChosen(cartAdapter.data)
            }
        }
    }

    /**
     * Delivered on the main thread; a null marker does not trigger a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrderSuccessEvent(orderMarker: OrderMarker?) {
        if (orderMarker != null) {
            viewModel?.refreshCart()
        }
    }

    override val viewModel: ShoppingCartViewModel?
        get() = viewModelDelegate

    override fun onDestroy() {
        super.onDestroy()
        // Releases the reused quantity dialog when the screen is destroyed.
        destroyDialog(editCountDialog)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Returning to this activity with a new intent reloads the cart.
        viewModel?.refreshCart()
    }
    /**
     * 显示更改数量
     */
    private fun showEditCountDialog(item: CartItem) {
        // The count listener is attached only when the dialog is created, so it serves every later
        // item.
        if (editCountDialog == null) {
            editCountDialog = EditCountDialog(this)
            val dialog = editCountDialog!!
            dialog.setOwnerActivity(this)
            dialog.setCountListener { selectedGood, count ->
                run {
                    // Example: count 0 shows the empty hint, 1000 shows the maximum hint, and any
                    // other count, such as 5, goes to setItemQuantity.
                    if (count == 0) {
                        showToast(R.string.mall_select_count_empty_hint)
                    } else if (count > 999) {
                        showToast(R.string.mall_max_select_goods_count)
                    } else {
                        viewModel?.setItemQuantity(goods = selectedGood, quantity = count)
                    }
                }
            }
        }
        // Rebinding on every call makes the reused dialog show the item that was just tapped.
        editCountDialog!!.bindItem(item)
        // Keeps show() from running while the owner activity is finishing.
        if (!editCountDialog!!.ownerActivity!!.isFinishing) {
            editCountDialog!!.show()
        }
    }
}
