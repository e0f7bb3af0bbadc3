/*
 * Shows the detail of one mall order and lets the user act on it. On start the activity registers
 * with EventBus, passes the launching intent to OrderDetailViewModel and binds a list adapter that
 * is filled from the view model's item LiveData. The view model's pickupType LiveData sets the
 * text, colours and visibility of the two bottom buttons, and a group of boolean LiveData flags
 * each open a hint or confirm dialog whose answer calls back into the view model. Button taps go
 * through onClick, which either opens a pickup-specific dialog or hands the tap to the view
 * model's primary or secondary action. EventBus order events make the view model reload, and the
 * shipment-reminder dialog posts its own RefreshOrderEvent before closing the screen.
 */
package com.zenbevio.mall.activity.order.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.ImCustomBean
import com.zenbevio.commonlib.event.RefreshOrderEvent
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.activity.order.adapter.UserOrderDetailAdapter
import com.zenbevio.mall.activity.order.viewmodel.OrderDetailViewModel
import com.zenbevio.mall.activity.purchase.ui.DistributeInfoListActivity
import com.zenbevio.mall.bean.DetailProduct
import com.zenbevio.mall.bean.DeteilPickupType
import com.zenbevio.mall.bean.OrderH5Params
import app.navigation.Navigator
import app.util.bindTopMarginToView
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.setOnSingleClickListener
import app.dialog.CommonHintDialog
import app.dialog.CommonHintDialog2
import app.routes.AppConstants
import app.order.OrderDetail
import app.order.OrderTag
import com.google.gson.Gson
import java.net.URLEncoder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other modules can open the screen by route string
 * without referencing the class.
 */
@Route(path = "/mall/orderDetail")
class UserOrderDetailActivity : BaseActivity<OrderDetailViewModel>(), View.OnClickListener {

    /**
     * Holds the last non-null pickup type from the view model; onClick reads it to decide whether
     * status 2 with pickup_type 1 gets the pickup dialogs. It stays null until the first non-null
     * emission, so taps before then go straight to the view model.
     */
    var pickupType: DeteilPickupType? = null

    /**
     * Created lazily on first access; the base class types it as nullable, which is why every use
     * below goes through ?.
     */
    override val viewModel: OrderDetailViewModel? by lazy {
        createViewModel(this, clazz = OrderDetailViewModel::class.java)
    }

    /**
     * Assigned in initView; listenerViewModel and initListener both use it, so they must run after
     * initView or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var detailAdapter: UserOrderDetailAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_user_order_detail
    }

    override fun initView() {
        super.initView()
        // Registration is what makes the three @Subscribe methods at the end of the class receive
        // events.
        EventBus.getDefault().register(this)
        // The view model reads the order from the intent before any observer is attached in
        // listenerViewModel.
        viewModel?.initFromIntent(intent)
        // The height is computed at runtime and overrides whatever height the layout XML gives
        // this view.
        findViewById<View>(R.id.view_bg).layoutParams.height = Common.getInstance().computeRealHeight(508)
        val recyclerOrderDetail = findViewById<RecyclerView>(R.id.recycler_order_detail)
        recyclerOrderDetail.layoutManager = LinearLayoutManager(this)
        detailAdapter = UserOrderDetailAdapter()
        recyclerOrderDetail.adapter = detailAdapter
    }

    override fun listenerViewModel() {
        viewModel?.items?.observe(this, Observer<List<MultiItemEntity>> { list ->
            detailAdapter.setOrderType(viewModel?.order?.order_type ?: 0)
            detailAdapter.setList(list)
        })

        viewModel?.pickupType?.observe(this, Observer<DeteilPickupType?> { type ->
            if (type != null) {
                pickupType = type
                updateOperateButtons(type)
            }
        })

        viewModel?.orderNoLive?.observe(this, Observer<String> { s ->
            if (!s.isBlank()) {
                CommonHintDialog2.create<String>(this)
                    .setContent(getString(R.string.mall_pic_up_remind_shipment_hint))
                    .setSingleButton(true)
                    .setPositiveText(getString(R.string.mall_understood))
                    .setListener(object : CommonHintDialog2.ClickListener<String> {
                        override fun onClickPositive(t: String?) {
                            // Only when the order number comes back does the screen post
                            // RefreshOrderEvent, which tells other listeners to reload, and then
                            // close. The dialog cannot be dismissed by tapping outside it.
                            if (t != null) {
                                EventBus.getDefault().post(RefreshOrderEvent())
                                finish()
                            }
                        }
                    })
                    .setData(s)
                    .build()
                    .setCanceledOnTouchOutside(false)
                    .show()
            }
        })

        // Shows an information-only dialog each time true is emitted. It has no listener, so
        // pressing the button only closes it. It shows the same text as the
        // showAlreadyRemindedHint dialog.
        viewModel?.showDelayHint?.observe(this, Observer<Boolean> { show ->
            if (show) {
                CommonHintDialog2.create<Any>(this)
                    .setContent(getString(R.string.mall_already_remind_shipment_hint))
                    .setSingleButton(true)
                    .setPositiveText(getString(R.string.mall_understood))
                    .build()
                    .show()
            }
        })

        // Same single-button pattern as the other hints, using the plain remind-shipment text.
        viewModel?.showRemindHint?.observe(this, Observer<Boolean> { show ->
            if (show) {
                CommonHintDialog2.create<Any>(this)
                    .setContent(getString(R.string.mall_remind_shipment_hint))
                    .setSingleButton(true)
                    .setPositiveText(getString(R.string.mall_understood))
                    .build()
                    .show()
            }
        })

        viewModel?.showAlreadyRemindedHint?.observe(this, Observer<Boolean> { show ->
            if (show) {
                CommonHintDialog2.create<Any>(this)
                    .setContent(getString(R.string.mall_already_remind_shipment_hint))
                    .setSingleButton(true)
                    .setPositiveText(getString(R.string.mall_understood))
                    .build()
                    .show()
            }
        })

        viewModel?.showReceiveDialog?.observe(this, Observer<Boolean?> { show ->
            if (show != null && show) {
                CommonHintDialog2.create<Any>(this)
                    .setContent(getString(R.string.mall_confirm_receipt_hint))
                    .setPositiveText(getString(R.string.yes))
                    .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
                    .setNegativeText(getString(R.string.no))
                    .setListener(object : CommonHintDialog2.ClickListener<Any> {
                        override fun onClickPositive(t: Any?) {
                            viewModel?.confirmReceive()
                        }

                        override fun onClickNegative() {}
                    })
                    .build()
                    .show()
            }
        })

        viewModel?.showQrDialog?.observe(this, Observer<Boolean?> { show ->
            if (show != null && show) {
                // "yes" sits on the negative button here, so confirming goes through onClickNegative
                CommonHintDialog2.create<Any>(this)
                    .setContent(getString(R.string.mall_delayed_receipt_hint))
                    .setNegativeText(getString(R.string.yes))
                    .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
                    .setPositiveText(getString(R.string.no))
                    .setListener(object : CommonHintDialog2.ClickListener<Any> {
                        // Only the "yes" (negative) button asks the view model for a delay; "no"
                        // does nothing.
                        override fun onClickNegative() {
                            viewModel?.requestDelay()
                        }

                        override fun onClickPositive(t: Any?) {}
                    })
                    .build()
                    .show()
            }
        })

        viewModel?.showDeleteDialog?.observe(this, Observer<Boolean?> { show ->
            if (show == true) {
                val title = getString(R.string.ec_delete_order_hint)
                // Here "yes" is the negative button, which is the one that triggers
                // deleteOrder.
                showCommonDialog("", title, R.string.no, R.string.yes) {
                    viewModel?.deleteOrder()
                }
            }
        })

        viewModel?.showCancelDialog?.observe(this, Observer<Boolean?> { show ->
            if (show == true) {
                val title = getString(R.string.ec_cancel_order_hint)
                // "yes" again sits on the negative button, so cancelOrder runs only on
                // "yes".
                showCommonDialog("", title, R.string.no, R.string.yes) {
                    viewModel?.cancelOrder()
                }
            }
        })
    }

    override fun initListener() {
        super.initListener()
        // Both bottom buttons use the single-click wrapper and route to onClick below.
        findViewById<TextView>(R.id.tv_operate_1).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_operate_2).setOnSingleClickListener(this)
        val llContent = findViewById<LinearLayout>(R.id.ll_content)
        val titleBar = findViewById<TitleBarView>(R.id.title_bar)
        llContent.bindTopMarginToView(titleBar)
        // Dispatches child-view taps inside list rows by view id; ids other than the three checked
        // are ignored.
        detailAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val id = view.id
                if (id == R.id.tv_operate_order) {
                    // Assumes the row at this position is a DetailProduct, since the reimburse
                    // button sits in product rows.
                    viewModel?.startApplyReimburse(detailAdapter.data[position] as DetailProduct)
                } else if (id == R.id.ll_shop_container) {
                    // A missing view model or store id falls back to store id 0.
                    Navigator.openStore(this@UserOrderDetailActivity, viewModel?.storeId ?: 0)
                } else if (id == R.id.lv_more) {
                    // Passes the order number together with the first product's amount and
                    // gift_amount to the distribution list screen; the extras are null when no
                    // order is loaded.
                    val intent = Intent()
                    intent.putExtra("id", viewModel?.orderNo)
                    intent.putExtra("data", viewModel?.order?.products?.get(0)?.amount)
                    intent.putExtra("sub_data", viewModel?.order?.products?.get(0)?.gift_amount)
                    // A newly built Intent has no component, so this check passes and the explicit
                    // target class is always set.
                    if (intent.component == null) {
                        intent.setClass(this@UserOrderDetailActivity, DistributeInfoListActivity::class.java)
                    }
                    startActivity(intent)
                }
            }
        })
        detailAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only product rows open goods detail; taps on rows of any other view type do
                // nothing.
                if (adapter.getItemViewType(position) == UserOrderDetailAdapter.TYPE_PRODUCT) {
                    val intent = Intent()
                    val product = detailAdapter.data[position] as DetailProduct
                    intent.putExtra("id", product.good_id)
                    if (intent.component == null) {
                        intent.setClass(this@UserOrderDetailActivity, GoodsDetailActivity::class.java)
                    }
                    startActivity(intent)
                }
            }
        })
        // The adapter's reload callback runs the same view model reload that the EventBus events
        // trigger.
        detailAdapter.setOnReloadListener {
            viewModel?.onReload()
        }
        val rightTextView = titleBar.rightTextView
        rightTextView?.setOnClickListener {
            // ignore repeated taps within 600 ms
            if (System.currentTimeMillis() - rightTextView.getLastClickTime() > 600L) {
                rightTextView.setLastClickTime(System.currentTimeMillis())
                val order = viewModel?.order
                if (order != null) {
                    // Opens a chat with the store's user and attaches a summary of the order:
                    // number, first product's name and image, total, product count as a string,
                    // the order date formatted by the adapter, and the user's phone.
                    Navigator.openChat(
                        this, 2, order.store_user_id,
                        ImCustomBean(
                            order.order_no,
                            order.products[0].name!!,
                            3,
                            order.products[0].img!!,
                            order.total.toString(),
                            order.products.size.toString(),
                            order.order_no,
                            detailAdapter.formatOrderDate(order.order_date),
                            order.user_phone
                        )
                    )
                }
            }
        }
    }

    /**
     * Maps the order status to the two bottom buttons. For example, status 2 with pickup_type 1
     * shows free_confirm on button 1 and origin_confirm on button 2, while status 2 with any other
     * pickup type shows remind-shipment on button 1 and hides button 2. Status 3 on the express
     * way shows the pickup QR code and hides button 2. Statuses 4 and 5 leave only delete. Any
     * status outside 1 to 6 leaves both buttons unchanged.
     */
    private fun updateOperateButtons(type: DeteilPickupType) {
        val status = type.status
        when (status) {
            1 -> {
                updatePrimaryButton(status)
                updateSecondaryButton(status)
            }
            2 -> {
                if (type.pickup_type == 1) {
                    updatePrimaryButton(status, 1)
                    updateSecondaryButton(status, 1)
                } else {
                    updatePrimaryButton(status)
                    hideView(findViewById<TextView>(R.id.tv_operate_2))
                }
            }
            3 -> {
                val model = viewModel
                if (model != null && model.isExpressWay) {
                    updatePrimaryButton(status)
                    hideView(findViewById<TextView>(R.id.tv_operate_2))
                } else {
                    updatePrimaryButton(status)
                    updateSecondaryButton(status)
                }
            }
            4 -> {
                updatePrimaryButton(status)
                hideView(findViewById<TextView>(R.id.tv_operate_2))
            }
            5 -> {
                updatePrimaryButton(status)
                hideView(findViewById<TextView>(R.id.tv_operate_2))
            }
            6 -> {
                updatePrimaryButton(status)
                updateSecondaryButton(status)
            }
        }
    }

    /**
     * Styles button 1 for a status. The pickupType argument is the int passed by
     * updateOperateButtons, not the field of the same name, and it defaults to 0. In status 3,
     * when the order is not on the express way and order_type is 6, button 1 is left as it was.
     */
    private fun updatePrimaryButton(status: Int, pickupType: Int = 0) {
        when (status) {
            1 -> styleOperateButton(
                findViewById(R.id.tv_operate_1), R.string.ec_cancel_order, R.color.text3,
                R.drawable.selector_gray_stroke_button
            )
            2 -> {
                if (pickupType == 1) {
                    styleOperateButton(
                        findViewById(R.id.tv_operate_1), R.string.free_confirm, R.color.text3,
                        R.drawable.selector_gray_stroke_button
                    )
                } else {
                    styleOperateButton(
                        findViewById(R.id.tv_operate_1), R.string.ec_remind_the_shipment, R.color.text3,
                        R.drawable.selector_gray_stroke_button
                    )
                }
            }
            3 -> {
                val model = viewModel
                if (model != null && model.isExpressWay) {
                    styleOperateButton(
                        findViewById(R.id.tv_operate_1), R.string.mall_pickup_qr_code, R.color.white,
                        R.drawable.shape_yellow_round
                    )
                } else if (viewModel?.order?.order_type != 6) {
                    styleOperateButton(
                        findViewById(R.id.tv_operate_1), R.string.ec_delayed_receipt, R.color.text3,
                        R.drawable.selector_gray_stroke_button
                    )
                }
            }
            4, 5 -> styleOperateButton(
                findViewById(R.id.tv_operate_1), R.string.ec_delete_order, R.color.text3,
                R.drawable.selector_gray_stroke_button
            )
            6 -> {
                // Compares the first product's gift_amount with its amount. With amount 5 and
                // gift_amount 5 the whole button container is hidden; with gift_amount 2 button 1
                // reads exchange-gifts.
                val product = viewModel?.order?.products?.get(0)
                val giftAmount = product?.gift_amount
                if (giftAmount!! >= product!!.amount) {
                    hideView(findViewById<LinearLayout>(R.id.ll_operate_container))
                } else {
                    styleOperateButton(
                        findViewById(R.id.tv_operate_1), R.string.mall_exchange_gifts, R.color.text3,
                        R.drawable.selector_gray_stroke_button
                    )
                }
            }
        }
    }

    /**
     * Styles button 2 for a status. In status 2 only pickup type 1 styles it; otherwise this
     * method leaves it alone and updateOperateButtons hides it. Statuses 4 and 5 have no branch
     * here.
     */
    private fun updateSecondaryButton(status: Int, pickupType: Int = 0) {
        when (status) {
            1 -> styleOperateButton(
                findViewById(R.id.tv_operate_2), R.string.ec_to_pay, R.color.white,
                R.drawable.shape_yellow_round
            )
            2 -> {
                if (pickupType == 1) {
                    styleOperateButton(
                        findViewById(R.id.tv_operate_2), R.string.origin_confirm, R.color.white,
                        R.drawable.shape_yellow_round
                    )
                }
            }
            3 -> styleOperateButton(
                findViewById(R.id.tv_operate_2), R.string.ec_confirm_receipt, R.color.text3,
                R.drawable.selector_gray_stroke_button
            )
            6 -> {
                // Repeats the comparison made in updatePrimaryButton, so in status 6 both methods
                // agree on whether the container is hidden or both buttons are shown.
                val product = viewModel?.order?.products?.get(0)
                val giftAmount = product?.gift_amount
                if (giftAmount!! >= product!!.amount) {
                    hideView(findViewById<LinearLayout>(R.id.ll_operate_container))
                } else {
                    styleOperateButton(
                        findViewById(R.id.tv_operate_2), R.string.mall_give, R.color.white,
                        R.drawable.shape_yellow_round
                    )
                }
            }
        }
    }

    /**
     * Also forces the view to VISIBLE, so a button hidden by an earlier status update reappears
     * when it is restyled.
     */
    private fun styleOperateButton(view: TextView, textResId: Int, textColorResId: Int, backgroundResId: Int) {
        view.text = getString(textResId)
        view.visibility = View.VISIBLE
        view.setTextColor(ContextCompat.getColor(this, textColorResId))
        view.background = ContextCompat.getDrawable(this, backgroundResId)
    }

    private fun hideView(view: View) {
        // GONE rather than INVISIBLE, so the view takes up no space in the layout.
        view.visibility = View.GONE
    }

    /**
     * Confirmation dialog in which only the negative button calls onConfirm. orderNo is attached
     * as dialog data and handed back to onConfirm, with null turned into an empty string. The
     * current callers pass an empty string and ignore the argument.
     */
    private fun showCommonDialog(
        orderNo: String,
        title: String,
        positiveTextId: Int,
        negativeTextId: Int,
        onConfirm: (String) -> Unit
    ) {
        CommonHintDialog2.create<String>(this)
            .setContent(title)
            .setPositiveText(getString(positiveTextId))
            .setNegativeText(getString(negativeTextId))
            .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
            .setListener(object : CommonHintDialog2.ClickListener<String> {
                override fun onClickNegative(t: String?) {
                    onConfirm(t ?: "")
                }

                override fun onClickPositive(t: String?) {}
            })
            .setData(orderNo)
            .build()
            .show()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // When the stored pickup type is status 2 with pickup_type 1, both buttons open pickup
        // dialogs instead of the view model's normal actions.
        if (id == R.id.tv_operate_1) {
            if (pickupType != null && pickupType!!.status == 2 && pickupType!!.pickup_type == 1) {
                CommonHintDialog.create<String>(this)
                    .setContent(resources.getString(R.string.free_tip))
                    .setPositiveText(resources.getString(R.string.free_confirm))
                    .setListener(object : CommonHintDialog.ButtonCallback<String> {
                        override fun onClickPositive(t: String?) {
                            val intent = Intent()
                            // The order number and pickup worth are serialized to JSON with Gson,
                            // URL-encoded, and appended as the param query value to the pickup
                            // list URL, which then opens in WebActivity.
                            val params = OrderH5Params(pickupType!!.order_no, pickupType!!.pickup_worth)
                            intent.putExtra(
                                "web_url",
                                AppConstants.getPickupListUrl() + "&param=" + URLEncoder.encode(Gson().toJson(params))
                            )
                            if (intent.component == null) {
                                intent.setClass(this@UserOrderDetailActivity, WebActivity::class.java)
                            }
                            startActivity(intent)
                        }
                    })
                    .build()
                    .setCanceledOnTouchOutside(false)
                    .show()
                // Returning here keeps the view model's primary action from also running after the
                // pickup dialog is shown.
                return
            }
            // For every other status the view model decides what button 1 means, and it reports
            // back through the dialog flags observed above.
            viewModel?.onPrimaryAction()
        } else if (id == R.id.tv_operate_2) {
            if (pickupType != null && pickupType!!.status == 2 && pickupType!!.pickup_type == 1) {
                CommonHintDialog.create<String>(this)
                    .setContent(resources.getString(R.string.orgin_tip))
                    .setPositiveText(resources.getString(R.string.origin_confirm))
                    .setListener(object : CommonHintDialog.ButtonCallback<String> {
                        override fun onClickPositive(t: String?) {
                            // Confirming sends the stored order number to the view model's
                            // origin-pickup request; the dialog itself performs no other action.
                            viewModel?.requestOriginPickup(pickupType!!.order_no)
                        }
                    })
                    .build()
                    .setCanceledOnTouchOutside(false)
                    .show()
                return
            }
            viewModel?.onSecondaryAction()
        }
    }

    /**
     * Delivered on the main thread. A null event or a missing order number is ignored; otherwise
     * the view model decides what to do with the changed order number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderStatusChangeEvent(orderDetail: OrderDetail?) {
        val orderNo = orderDetail?.orderNo
        if (orderNo != null) {
            viewModel?.onRefreshEvent(orderNo)
        }
    }

    /**
     * EventBus picks the handler by parameter type, so this overload and the next one can share a
     * name while each handles its own event class; both reload the order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshOrder(orderTag: OrderTag?) {
        if (orderTag != null) {
            viewModel?.onReload()
        }
    }

    /**
     * Also receives the RefreshOrderEvent this activity posts from its own reminder dialog, just
     * before finish closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshOrder(event: RefreshOrderEvent?) {
        if (event != null) {
            viewModel?.onReload()
        }
    }
}
