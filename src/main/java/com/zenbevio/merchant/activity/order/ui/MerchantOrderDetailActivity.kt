package com.zenbevio.merchant.activity.order.ui

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.order.adapter.MerchantOrderDetailAdapter
import com.zenbevio.merchant.activity.order.viewmoel.MerchantOrderDetailViewModel

import app.navigation.Navigator
import app.util.alignWithTitleBar
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.setOnSingleClickListener
import app.dialog.CommonHintDialog2
import app.event.OrderTypeEvent

import kotlinx.android.synthetic.main.mer_activity_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description: 订单详情
 */
@Route(path = "/merchant/orderDetailBus")
class MerchantOrderDetailActivity : BaseActivity<MerchantOrderDetailViewModel>(), View.OnClickListener {

    /**
     * Creates the view model on first read of viewModel, so every later read, including those in
     * observers and listeners, returns the same instance.
     */
    private val viewModelLazy = lazy {
        createViewModel(this, MerchantOrderDetailViewModel::class.java)
    }

    override val viewModel: MerchantOrderDetailViewModel?
        get() = viewModelLazy.value

    /**
     * Assigned in initView and used by initListener to set the reload callback, so initView must
     * have run before initListener reaches that call or the lateinit access throws.
     */
    private lateinit var detailAdapter: MerchantOrderDetailAdapter

    override fun getContentLayoutId() = R.layout.mer_activity_order_detail

    override fun initListener() {
        super.initListener()
        tv_operate_1.setOnSingleClickListener(this)
        tv_operate_2.setOnSingleClickListener(this)
        //内容与tilebar同高
        alignWithTitleBar(ll_content, title_bar)
        //标题栏右侧按钮，600毫秒内不重复响应
        title_bar.rightTextView?.run {
            setOnClickListener {
                // Debounces the chat button: with the stored time at 1000 ms, a tap at 1500 ms is
                // ignored (500 is not above 600), while a tap at 1700 ms is accepted and becomes
                // the new stored time.
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    viewModel?.run {
                        // The click time is already stored here, so a tap before the detail has
                        // loaded is used up without opening the chat.
                        detail.value?.run {
                            Navigator.openChat(this@MerchantOrderDetailActivity, 1, user_id, null)
                        }
                    }
                }
            }
        }
        // The adapter's reload callback and the loading tip's retry both go to the same reload, so
        // a failed load can be retried from either view.
        detailAdapter.setOnReloadListener {
            viewModel?.reload()
        }
        load_tip.setOnRetryListener {
            viewModel?.reload()
        }
    }

    override fun initView() {
        super.initView()
        // Registers for EventBus so that onOrderStatusChangeEvent receives OrderTypeEvent posts
        // while this screen exists.
        EventBus.getDefault().register(this)
        view_bg.layoutParams.height = Common.getInstance().computeRealHeight(508)
        recycler_order_detail.layoutManager = LinearLayoutManager(this)
        detailAdapter = MerchantOrderDetailAdapter().also { recycler_order_detail.adapter = it }
        // The intent is handed to the view model only after the adapter has been attached to the
        // list.
        viewModel?.initFromIntent(intent)
    }

    /**
     * 操作按钮的设置
     */
    private fun applyOperateStatus(status: Int) {
        // Picks the visible buttons from the status: for example, status 3 with isSelfPick true
        // hides the whole container, while status 3 otherwise shows only the second button. Any
        // status other than 1 to 5 leaves the buttons as they were.
        when (status) {
            // 待支付
            1 -> {
                ll_operate_container.visibility = View.VISIBLE
                hideView(tv_operate_1)
                updateSecondaryButton(status)
            }
            // 待发货
            2 -> {
                ll_operate_container.visibility = View.VISIBLE
                showDelayShippingButton(status)
                updateSecondaryButton(status)
            }
            // 待收货
            3 -> {
                if (viewModel?.isSelfPick() == true) {
                    ll_operate_container.visibility = View.GONE
                    hideView(tv_operate_1)
                    hideView(tv_operate_2)
                } else {
                    ll_operate_container.visibility = View.VISIBLE
                    hideView(tv_operate_1)
                    updateSecondaryButton(status)
                }
            }
            // 已完成
            4 -> {
                ll_operate_container.visibility = View.GONE
                hideView(tv_operate_1)
                hideView(tv_operate_2)
            }
            // 已取消
            5 -> {
                ll_operate_container.visibility = View.VISIBLE
                hideView(tv_operate_1)
                updateSecondaryButton(status)
            }
        }
    }

    /**
     * 延时发货按钮
     */
    private fun showDelayShippingButton(status: Int) {
        // Only status 2 can show the delay button.
        if (status != 2) return
        //订单类型为6时不显示延时发货
        viewModel?.run {
            detail.value?.run {
                // With order type 6 the method returns before styling, so tv_operate_1 is neither
                // shown nor hidden here. If the detail has not loaded yet, the button is shown.
                if (order_type == 6) {
                    return
                }
            }
        }
        tv_operate_1.styleButton(
                R.string.ec_shipping_delay,
                R.color.text3,
                R.drawable.selector_gray_stroke_button
        )
    }

    /**
     * 次要操作按钮的设置
     */
    private fun updateSecondaryButton(status: Int) {
        // Statuses without a branch, such as 4, leave tv_operate_2 untouched; applyOperateStatus
        // hides it itself for those cases.
        when (status) {
            // 待支付
            1 -> {
                tv_operate_2.styleButton(
                        R.string.ec_cancel_order,
                        R.color.text3,
                        R.drawable.selector_gray_stroke_button
                )

            }
            // 待发货
            2 -> {
                tv_operate_2.styleButton(R.string.ec_ship, R.color.white, R.drawable.shape_yellow_round)
            }
            // 待收货
            3 -> {
                tv_operate_2.styleButton(
                        R.string.ec_change_waybill,
                        R.color.text3,
                        R.drawable.selector_gray_stroke_button
                )
            }
            // 已取消
            5 -> {
                tv_operate_2.styleButton(R.string.ec_delete_order, R.color.text3, R.drawable.selector_gray_stroke_button)
            }
        }
    }

    /**
     * Sets text, color and background, and makes the button visible.
     */
    private fun TextView.styleButton(textRes: Int, colorRes: Int, backgroundRes: Int) {
        // The string, color and drawable are resolved through this activity, and the view is made
        // visible last, so any branch that styles a button also shows it.
        text = getString(textRes)
        setTextColor(ContextCompat.getColor(this@MerchantOrderDetailActivity, colorRes))
        background = ContextCompat.getDrawable(this@MerchantOrderDetailActivity, backgroundRes)
        visibility = View.VISIBLE
    }

    private fun hideView(view: TextView) {
        view.visibility = View.GONE
    }

    override fun listenerViewModel() {
        viewModel?.items?.observe(this, Observer { items ->
            detailAdapter.apply {
                // The order type is read when the items arrive; if the detail is not set by then,
                // the adapter gets type 0.
                val type = viewModel?.detail?.value?.order_type ?: 0
                setOrderType(type)
                setList(items)
            }
        })
        // A null status is ignored, so the buttons keep their last state.
        viewModel?.status?.observe(this, Observer { status ->
            status?.let {
                applyOperateStatus(it)
            }
        })
        // Each of these three LiveData values opens the same confirm dialog with its own message:
        // orderNo leads to delayOrder, closeOrder to cancelOrder, and deleteOrder to finishOrder.
        viewModel?.orderNo?.observe(this, Observer { orderNo ->
            orderNo?.let {
                showConfirmDialog(orderNo, getString(R.string.mer_delay_order_hint)) { order ->
                    viewModel?.delayOrder(order)
                }
            }
        })
        viewModel?.closeOrder?.observe(this, Observer { orderNo ->
            orderNo?.let {
                showConfirmDialog(orderNo, getString(R.string.ec_cancel_order_hint)) { order ->
                    viewModel?.cancelOrder(order)
                }
            }
        })
        viewModel?.deleteOrder?.observe(this, Observer { orderNo ->
            orderNo?.let {
                showConfirmDialog(orderNo, getString(R.string.ec_delete_order_hint)) { order ->
                    viewModel?.finishOrder(order)
                }
            }
        })
    }

    /**
     * Delivered on the main thread, because the view model's reaction may update views; a null
     * event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderStatusChangeEvent(event: OrderTypeEvent?) {
        event?.run {
            viewModel?.onOrderChanged(orderNo, type)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // tv_operate_1 is only ever styled as the delay-shipping button, so its tap always
            // goes to publishOrderNo. The meaning of tv_operate_2 changes with the status and is
            // left to onActionClick.
            R.id.tv_operate_1 -> viewModel?.publishOrderNo()
            R.id.tv_operate_2 -> viewModel?.onActionClick()
        }
    }

    private fun showConfirmDialog(orderNo: String, content: String, confirm: (String) -> Unit) {
        // The positive button is labelled "no" and does nothing. The negative button, labelled
        // "yes", confirms.
        CommonHintDialog2
                .builder<String>(this).setContent(content).setPositiveText(getString(R.string.no))
                .setNegativeText(getString(R.string.yes))
                .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
                .setListener(object : CommonHintDialog2.ClickListener<String> {
                    override fun onClickNegative(result: String?) {
                        // The dialog returns the order number given to setData as the result; a
                        // null result is passed on as an empty string.
                        confirm.invoke(result ?: "")
                    }

                    override fun onClickPositive(result: String?) {}
                }).setData(orderNo).build().show()

    }
}
