/*
 * Runs the order confirmation screen: it shows a list of order rows from the view model and passes
 * the user's taps back to it. initView creates orderAdapter, and initListener uses it, so initView
 * must run first. Observers in listenerViewModel push the rows, totals and the delivery and
 * deduction dialogs to the screen, and those dialogs send choices back through the view model.
 * Results with request code 0 update the address, and results where both codes are 1 update the
 * operations center.
 */
package com.zenbevio.mall.activity.cart.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.utils.decoration.DistrictBgItemDecoration
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.adapter.CommitOrderAdapter
import com.zenbevio.mall.activity.cart.viewmodel.CommitOrderViewModel
import com.zenbevio.mall.bean.OrderItem
import app.routes.AppConstants
import app.dialog.CommonHintDialog2
import app.navigation.Navigator
import app.util.TextFormat
import app.util.bindTopMarginToView
import app.util.getFormattedString
import app.util.getLastClickTime
import app.util.setLastClickTime
import mall.dialog.order.DeductionDialog
import mall.dialog.order.DeliveryDialog
import kotlinx.android.synthetic.main.mall_activity_commit_order.*

class CommitOrderActivity : BaseActivity<CommitOrderViewModel>() {

    // Created on first access, which is the parseIntent call in initView.
    override val viewModel: CommitOrderViewModel? by lazy {
        createViewModel(this, modelClass = CommitOrderViewModel::class.java)
    }
    // Assigned in initView, so reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var orderAdapter: CommitOrderAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_commit_order
    }

    override fun initView() {
        super.initView()
        viewModel?.parseIntent(intent)
        view_bg.layoutParams.height = Common.getInstance().computeRealHeight(508)

        recycler_commit_order.addItemDecoration(DistrictBgItemDecoration(resources.getDimensionPixelSize(R.dimen.px_52),
                secondMargin = resources.getDimensionPixelSize(R.dimen.px_32)))
        recycler_commit_order.layoutManager = LinearLayoutManager(this)
        orderAdapter = CommitOrderAdapter()
        recycler_commit_order.adapter = orderAdapter
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initListener() {
        super.initListener()
        val payView = tv_to_pay
        payView.setOnClickListener {
            // 600ms 内的重复点击不处理
            if (System.currentTimeMillis() - getLastClickTime(payView) > 600) {
                // The time is stored only for an accepted click, so the 600 ms window starts from
                // the last accepted tap rather than from every tap.
                setLastClickTime(payView, System.currentTimeMillis())
                // When buyType is true, the order is submitted only from the dialog's positive
                // button. A null viewModel falls to the else branch, where the safe call does
                // nothing.
                if (viewModel?.buyType == true) {
                    CommonHintDialog2.newBuilder<Any>(this@CommitOrderActivity)
                            .setTitle(getString(R.string.mall_commit_gift_order_title))
                            .setContent(getString(R.string.mall_commit_gift_order_tip))
                            .setPositiveText(getString(R.string.confirm_commit))
                            .setNegativeColor(ContextCompat.getColor(this@CommitOrderActivity, R.color.color_text_gray))
                            .setNegativeText(getString(R.string.cancel))
                            .setListener(object : CommonHintDialog2.ClickListener<Any> {
                                override fun onClickPositive(data: Any?) {
                                    viewModel?.submitOrder()
                                }

                                // Left empty, so cancelling submits nothing.
                                override fun onClickNegative(data: Any?) {
                                }
                            })
                            .build()
                            .show()
                } else {
                    viewModel?.submitOrder()
                }
            }
        }

        ll_content.bindTopMarginToView(title_bar)

        // The adapter position goes straight to the view model. It lines up with the view model's
        // list because the adapter holds that same list object.
        orderAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_select_one -> {
                    // "1" and "2" are the codes the view model receives for the first and second
                    // select buttons.
                    viewModel?.updateItemExpressWay(position, "1")
                }
                R.id.tv_select_two -> {
                    viewModel?.updateItemExpressWay(position, "2")
                }
                R.id.tv_deduction_count -> {
                    viewModel?.onYellowScallopSelected(position)
                }
                R.id.tv_operations_center_name -> {
                    // Throws NullPointerException if viewModel or identityType is null.
                    Navigator.openTravelService(this, 1, viewModel?.identityType!!)
                }
                R.id.tv_point -> {
                    // Throws if items has never had a value. If the items observer removed the
                    // address rows from this same list, position 0 of [address, A, B] now points
                    // to A.
                    val list = viewModel?.items?.value!!
                    val popupItem = list[position]
                    // Rows that are not OrderItem do nothing on this tap.
                    if (popupItem is OrderItem) {
                        val intent = Intent(this@CommitOrderActivity, WebActivity::class.java)
                        // The goods id is added with "&", as one more query parameter after the
                        // pickup URL.
                        intent.putExtra("web_url", AppConstants.selfPickupUrl() + "&goods_id=" + popupItem.good_id)
                        startActivity(intent)
                    }
                }
            }
        }



        // Only address rows respond to a row tap, and other view types fall through the when.
        orderAdapter.setOnItemClickListener { _, _, position ->
            when (orderAdapter.getItemViewType(position)) {
                CommitOrderAdapter.TYPE_ADDRESS -> {
                    val intent = Intent(this@CommitOrderActivity, ShippingAddressActivity::class.java)
                    intent.putExtra("data", true)
                    // Request code 0 matches the address branch in onActivityResult.
                    startActivityForResult(intent, 0)
                }
            }
        }

        // Checked sets payChannel to 1, and unchecked sets it to 0.
        cb_buy_tip.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel?.payChannel = if (isChecked) 1 else 0
        }

        val ruleView = tv_purchase_rule
        ruleView.setOnClickListener {
            // Uses the same 600 ms repeat-click guard as the pay button.
            if (System.currentTimeMillis() - getLastClickTime(ruleView) > 600) {
                setLastClickTime(ruleView, System.currentTimeMillis())
                // 打开购买规则网页
                Common.getInstance().startWeb(this@CommitOrderActivity, AppConstants.purchaseRuleUrl())
            }
        }
    }

    override fun listenerViewModel() {
        // For buyType orders, address rows are removed in place from the emitted list before it
        // reaches the adapter. This changes the list held by items as well, so later reads of
        // items.value also lack them.
        viewModel?.items?.observe(this@CommitOrderActivity, Observer {
            if (viewModel?.buyType == true) {
                orderAdapter.simpleMode = true
                tv_purchase_tip.visibility = View.VISIBLE
                tv_purchase_rule.visibility = View.VISIBLE
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    // The iterator's remove is used because removing from the list inside a for
                    // loop would throw ConcurrentModificationException.
                    if (data.itemType == CommitOrderAdapter.TYPE_ADDRESS) {
                        iterator.remove()
                    }
                }
            }

            orderAdapter.setList(it)
        })

        viewModel?.totalPrice?.observe(this@CommitOrderActivity, Observer {
            tv_total_price.text = TextFormat.formatCurrencySpan(it, 0.714f)
        })

        viewModel?.totalCountLiveData?.observe(this@CommitOrderActivity, Observer {
            tv_total_goods_count.text = getFormattedString(R.string.mall_order_total_goods, it)
        })

        viewModel?.refreshItemLiveData?.observe(this@CommitOrderActivity, Observer {
            // Null emissions are skipped. Any other value opens a new DeliveryDialog, whose choice
            // goes back through updateExpressWay.
            if (it != null) {
                DeliveryDialog(this@CommitOrderActivity, it) { item, expressWay ->
                    viewModel?.updateExpressWay(item, expressWay)
                }.show()
            }
        })

        viewModel?.scallopItemLiveData?.observe(this@CommitOrderActivity, Observer {
            // Unlike the delivery observer, there is no null check, and each emission opens a new
            // dialog.
            DeductionDialog(this@CommitOrderActivity, it) { item, count ->
                viewModel?.updateYellowScallopCount(item, count)
            }.show()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent changes nothing, whatever the codes.
        if (data != null) {
            // Request code 0 is the address picker started from the row tap, and the picked
            // AddressBean is passed as it comes, null included.
            if (resultCode == Activity.RESULT_OK && requestCode == 0) {
                val addressBean = data.getParcelableExtra<AddressBean>("data")
                viewModel?.setAddress(addressBean)
            } else if (resultCode == 1 && requestCode == 1) {
                // -1 is the default when "id" is missing, so it marks an absent id.
                val id = data.getIntExtra("id", -1)
                val appointName = data.getStringExtra("name")
                // Both checks must pass. An empty or missing name skips the update, which means
                // appointName is not null at the !!.
                if (id != -1 && !TextUtils.isEmpty(appointName)) {
                    viewModel?.updateOperationsCenter(id, appointName!!)
                }
            }
        }
    }

}
