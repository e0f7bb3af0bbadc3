/*
 * Shows a user's after-sale order detail: initView sets up layout, EventBus and the list,
 * initListener wires clicks and retry, and listenerViewModel binds view-model LiveData to the
 * screen. The launch intent goes to the view model, whose item list fills the recycler and whose
 * status pair decides which of the two bottom buttons show and how they read. Other LiveData
 * trigger confirm dialogs whose answers call back into the view model. Button taps and OrderDetail
 * events posted on EventBus also end in view-model calls.
 */
package com.zenbevio.mall.activity.order.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.views.preimg.ImageAndVideoPreviewActivity
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.order.adapter.UserAfterSaleOrderDetailAdapter
import com.zenbevio.mall.activity.order.viewmodel.AfterSaleOrderDetailViewModel
import app.navigation.Navigator
import app.util.bindTopMarginToView
import app.util.setOnSingleClickListener
import app.dialog.CommonHintDialog2
import app.order.OrderDetail
import kotlinx.android.synthetic.main.mall_activity_user_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用户售后订单详情
 */
@Route(path = "/mall/afterSaleOrderDetail")
class UserAfterSaleOrderDetailActivity : BaseActivity<AfterSaleOrderDetailViewModel>(), View.OnClickListener {

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_user_order_detail
    }

    /**
     * Built on first access and reused afterwards; it is nullable, so every use goes through a
     * safe call and silently does nothing when it is null.
     */
    override val viewModel: AfterSaleOrderDetailViewModel? by lazy {
        createViewModel(this, modelClass = AfterSaleOrderDetailViewModel::class.java)
    }

    override fun initListener() {
        super.initListener()
        // Both buttons share onClick below, which dispatches by view id.
        tv_operate_1.setOnSingleClickListener(this)
        tv_operate_2.setOnSingleClickListener(this)

        ll_content.bindTopMarginToView(title_bar)

        // The load tip's retry asks the view model to refetch the detail.
        load_tip.setOnRetryListener {
            viewModel?.refreshDetail()
        }

        // An item click hands over its media list and the tapped position for preview; an empty
        // list opens nothing.
        detailAdapter.setItemClickListener { data, v, position ->
            if (data.isNotEmpty()) {
                ImageAndVideoPreviewActivity.start(this, data.toMutableList(), v, position)
            }
        }

        // Any child click in any row opens the store detail, with store id 0 when the view model
        // or its value is null.
        detailAdapter.setOnItemChildClickListener { adapter, view, position ->
            Navigator.openStoreDetail(this, viewModel?.storeId ?: 0)
        }

        // The !! is reached only after the safe call found rightTextView non-null.
        title_bar.rightTextView?.setOnClickListener(
            ThrottledTextDialogListener(
                title_bar.rightTextView!!,
                this
            )
        )
    }

    /**
     * Assigned only in initView, so initListener and listenerViewModel must run after it or this
     * lateinit access throws.
     */
    private lateinit var detailAdapter: UserAfterSaleOrderDetailAdapter
    override fun initView() {
        super.initView()
        // Needed for onOrderStatusChangeEvent below to receive events.
        EventBus.getDefault().register(this)
        viewModel?.loadFromIntent(intent)

        // 修改背景的高度
        view_bg.layoutParams.height = Common.getInstance().computeRealHeight(508)

        recycler_order_detail.layoutManager = LinearLayoutManager(this)
        detailAdapter = UserAfterSaleOrderDetailAdapter()
        recycler_order_detail.adapter = detailAdapter
    }

    override fun listenerViewModel() {
        // Each emission replaces the whole adapter list.
        viewModel?.itemsLiveData?.observe(this, Observer {
            detailAdapter.setList(it)
        })
        viewModel?.statusLiveData?.observe(this, Observer {
            // The status pair's first value picks the button layout and its second is is_platform.
            // A null pair or any status outside 1..5 leaves the buttons as they were.
            when (it?.first) {
                // Status 1 hides the first button and shows the second as "cancel application".
                1 -> {
                    ll_operate_container.visibility = View.VISIBLE
                    hideView(tv_operate_1)
                    setSecondaryButton(it.first)
                }
                2 -> {
                    ll_operate_container.visibility = View.GONE
                }
                // The first button is set by setOperateButtons and the second hidden. For example,
                // (4, 1) gives "cancel application", (4, 0) gives "platform intervention", and (3,
                // anything) gives a gray "delete order".
                3, 4, 5 -> {
                    ll_operate_container.visibility = View.VISIBLE
                    setOperateButtons(it.first, it.second)
                    hideView(tv_operate_2)
                }
            }
        })
        // Any non-null emission shows a yes/no confirm; the value itself is unused, and only "yes"
        // calls cancelApply.
        viewModel?.platformInvolvedLiveData?.observe(this, Observer {
            it?.apply {
                CommonHintDialog2.DialogFactory.create<String>(this@UserAfterSaleOrderDetailActivity)
                    .setContent(getString(R.string.mall_confirm_cancel_refund_request))
                    .setPositiveText(getString(R.string.yes))
                    .setNegativeText(getString(R.string.no))
                    .setListener(object : CommonHintDialog2.ClickListener<String> {
                        override fun onClickPositive(data: String?) {
                            viewModel?.cancelApply()
                        }
                    }).build().show()
            }
        })
        // The emitted value is attached as dialog data, and the gray colour is given to the "yes"
        // button.
        viewModel?.showDeleteDialog?.observe(this, Observer {
            it?.apply {
                // Here the positive button says "no" and does nothing, while the negative button
                // says "yes" and runs deleteAfterSale.
                CommonHintDialog2.DialogFactory.create<String>(this@UserAfterSaleOrderDetailActivity)
                    .setContent(getString(R.string.ec_delete_order_hint))
                    .setPositiveText(getString(R.string.no))
                    .setNegativeText(getString(R.string.yes))
                    .setNegativeColor(ContextCompat.getColor(this@UserAfterSaleOrderDetailActivity, R.color.color_text_gray))
                    .setListener(object : CommonHintDialog2.ClickListener<String> {
                        override fun onClickPositive(data: String?) {
                        }

                        override fun onClickNegative(data: String?) {
                            viewModel?.deleteAfterSale()
                        }
                    })
                    .setData(it)
                    .build()
                    .show()
            }
        })
    }

    private fun hideView(view: TextView) {
        view.visibility = View.GONE
    }

    /**
     * Acts only for status 1; any other value leaves tv_operate_2 as it was.
     */
    private fun setSecondaryButton(status: Int) {
        if (status == 1) {
            tv_operate_2.text = getString(R.string.ec_cancel_application)
            tv_operate_2.visibility = View.VISIBLE
            tv_operate_2.setTextColor(ContextCompat.getColor(this, R.color.color_theme1))
            tv_operate_2.background = ContextCompat.getDrawable(this, R.drawable.selector_theme_stroke_button)
        }
    }

    /**
     * Status 4 with isPlatform 1 offers cancelling the application, and any other isPlatform
     * offers platform intervention. Statuses 3 and 5 offer deleting the order, styled gray.
     */
    private fun setOperateButtons(status: Int, isPlatform: Int) {
        // Any status other than 3, 4 or 5 leaves tv_operate_1 unchanged.
        when (status) {
            4 -> {
                if (isPlatform == 1) {
                    tv_operate_1.text = getString(R.string.ec_cancel_application)
                    tv_operate_1.visibility = View.VISIBLE
                    tv_operate_1.setTextColor(ContextCompat.getColor(this, R.color.color_theme1))
                    tv_operate_1.background = ContextCompat.getDrawable(this, R.drawable.selector_theme_stroke_button)
                } else {
                    tv_operate_1.text = getString(R.string.mall_platform_intervention)
                    tv_operate_1.visibility = View.VISIBLE
                    tv_operate_1.setTextColor(ContextCompat.getColor(this, R.color.color_theme1))
                    tv_operate_1.background = ContextCompat.getDrawable(this, R.drawable.selector_theme_stroke_button)
                }
            }
            3, 5 -> {
                tv_operate_1.text = getString(R.string.ec_delete_order)
                tv_operate_1.visibility = View.VISIBLE
                tv_operate_1.setTextColor(ContextCompat.getColor(this, R.color.color_text_gray))
                tv_operate_1.background = ContextCompat.getDrawable(this, R.drawable.selector_gray_stroke_button)
            }
        }
    }

    /**
     * tv_operate_1 always goes to onApplyClick, whatever its label (cancel, intervention or
     * delete), and tv_operate_2 to onCheckStatus.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_operate_1 -> {
                viewModel?.onApplyClick()
            }
            R.id.tv_operate_2 -> {
                viewModel?.onCheckStatus()
            }
        }
    }

    /**
     * Runs on the main thread; any non-null OrderDetail triggers a reload whatever its contents,
     * and null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderStatusChangeEvent(event: OrderDetail?) {
        event?.apply {
            viewModel?.reloadDetail()
        }
    }
}
