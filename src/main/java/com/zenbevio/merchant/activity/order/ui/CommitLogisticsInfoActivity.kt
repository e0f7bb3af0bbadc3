/*
 * Screen where a merchant enters the courier company and shipment number for an order. initView
 * sets up the product list and passes the launching intent to the view model. listenerViewModel
 * then observes the product rows, the order detail, the chosen courier and the title. When the
 * order detail arrives, a footer is built with the consignee details and the two inputs. The title
 * bar's right text sends the typed shipment number to the view model. A KeyboardTranslator lifts
 * the list when the keyboard covers the focused field. It is set up in initView, used in
 * initListener and detached in onDestroy, so initView must run before initListener.
 */
package com.zenbevio.merchant.activity.order.ui

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.address.picker.AddressPickerDialog
import app.address.picker.AddressSelectListener
import app.util.KeyboardTranslator
import app.util.getInputText
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.order.adapter.ConfirmTransactionAdapter
import com.zenbevio.merchant.activity.order.viewmoel.CommitLogisticsInfoViewModel
import com.zenbevio.merchant.bean.MerchantOrderDetailListBean
import kotlinx.android.synthetic.main.mer_activity_commit_logistics_info.*

/**
 * 提交物流信息
 */
class CommitLogisticsInfoActivity : BaseActivity<CommitLogisticsInfoViewModel>() {

    // Drops any click within 600 ms of the last accepted one; the timestamp is stored on the
    // anchor view itself. For example, clicks at 1000, 1400 and 1700 ms: the first is accepted,
    // the second is ignored (400 ≤ 600) and the third is accepted (700 > 600). Before the footer
    // exists, shipmentNumberView is null, so an accepted click submits nothing but still records
    // its time.
    private class ClickDebounceListener(private val anchor: View, activity: CommitLogisticsInfoActivity) : View.OnClickListener {
        private val activity: CommitLogisticsInfoActivity = activity

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - anchor.getLastClickTime() > 600) {
                anchor.setLastClickTime(System.currentTimeMillis())
                if (activity.shipmentNumberView != null) {
                    activity.viewModel?.commitLogistics(activity.shipmentNumberView!!.getInputText())
                }
            }
        }

    }

    // Created on first access through getViewModel, so every viewModel read shares one instance.
    private val viewModelLazy = lazy { createViewModel(this, modelClass = CommitLogisticsInfoViewModel::class.java) }

    private lateinit var confirmAdapter: ConfirmTransactionAdapter

    /**
     * 挂起弹起窗口工具
     */
    private lateinit var softPopUtils: KeyboardTranslator

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_commit_logistics_info
    }

    override fun initView() {
        super.initView()

        showBlackStatusBar()

        softPopUtils = KeyboardTranslator()
        recycler_commit_logistics_info.layoutManager = LinearLayoutManager(this)
        confirmAdapter = ConfirmTransactionAdapter()
        recycler_commit_logistics_info.adapter = confirmAdapter
        viewModel?.initIntent(intent)
    }

    override fun initListener() {
        super.initListener()
        // If the title bar has no right text view, no submit listener is set.
        title_bar.getRightTextView()?.run {
            setOnClickListener(ClickDebounceListener(this, this@CommitLogisticsInfoActivity))
        }

        softPopUtils.attach(recycler_commit_logistics_info, this, object : KeyboardTranslator.KeyboardCallback {
            override fun onKeyboardShown(keyboardHeight: Int, bottomNavBarHeight: Int, isNeedTranslate: Boolean) {
                // The lift is offset minus bottomNavBarHeight. For example, offset 40 with a 120
                // px bar gives a translation of -80.
                val offset = softPopUtils.computeViewOffset(currentFocus, keyboardHeight) // 计算该view底部本应该的偏移量
                if (offset < bottomNavBarHeight || isNeedTranslate)  // 低于了键盘高度，需要抬起，或需要弹起(剪切板菜单弹起)
                    softPopUtils.animateTranslation(offset - bottomNavBarHeight + 0, isNeedTranslate)
            }

        })
    }

    // Built on the first tap on the courier field and reused on later taps.
    private var courierPicker: AddressPickerDialog? = null

    // Null until addLogisticsFooter runs; the courierCompany observer and the submit click both
    // tolerate that.
    private var courierCompanyView: TextView? = null

    private var shipmentNumberView: EditText? = null

    @SuppressLint("SetTextI18n")
    private fun addLogisticsFooter(confirmAdapter: ConfirmTransactionAdapter, bean: MerchantOrderDetailListBean) {
        // Passing the recycler as parent with attachToRoot false gives correct layout params and
        // leaves attaching to the adapter.
        val footerView = layoutInflater.inflate(R.layout.mer_item_logistics_info_footer, recycler_commit_logistics_info, false)
        footerView.findViewById<TextView>(R.id.tv_consignee).setText(bean.user_name)
        footerView.findViewById<TextView>(R.id.tv_receiving_phone).setText(bean.user_phone)
        // Area and address are joined with no separator.
        footerView.findViewById<TextView>(R.id.tv_shipping_address).setText(bean.user_area + bean.user_address)

        courierCompanyView = footerView.findViewById(R.id.tv_select_courier_company)
        shipmentNumberView = footerView.findViewById(R.id.et_shipment_number)

        // Prefills values already saved on the order; empty or null fields leave the hint showing.
        if (!TextUtils.isEmpty(bean.express_company)) {
            courierCompanyView!!.setText(bean.express_company)
        }
        if (!TextUtils.isEmpty(bean.express_no)) {
            shipmentNumberView!!.setText(bean.express_no)
            // Puts the cursor after the existing number so typing appends.
            shipmentNumberView!!.setSelection(bean.express_no.length)
        }
        // The picked name is not written to the view here. It goes to selectCourierCompany and
        // comes back through the courierCompany observer, which sets the text.
        courierCompanyView!!.setOnClickListener { view: View ->
            if (courierPicker == null) {
                courierPicker = AddressPickerDialog(
                        this,
                        getString(R.string.mer_choose_courier_company),
                        resources.getStringArray(R.array.mer_arr_courier_company).toList())
                        .apply {
                            setListener(object : AddressSelectListener {
                                override fun onFirstLevelChanged(firstLevelData: String?, mode: Int) {
                                    viewModel?.selectCourierCompany(firstLevelData)
                                }
                            }, 0)
                        }
            }
            // Skips showing the dialog once the activity is finishing, and hides the keyboard
            // before the picker opens over the input.
            if (!isFinishing) {
                shipmentNumberView?.let {
                    hideKeyboard(this, it.windowToken)
                }
                courierPicker!!.showAt(view)
            }
        }
        // The footer sits below the product rows supplied by the items observer.
        confirmAdapter.addFooterView(footerView)
    }

    override fun listenerViewModel() {
        viewModel?.let { viewModel ->
            // 订单的商品数据
            viewModel.items.run {
                observe(this@CommitLogisticsInfoActivity, Observer {
                    // Replaces all product rows with the latest list.
                    confirmAdapter.setList(it)
                })
            }

            // 物流的数据
            viewModel.data?.run {
                // Null emissions are ignored; each non-null bean builds and adds a footer.
                observe(this@CommitLogisticsInfoActivity, Observer {
                    it?.let { bean ->
                        addLogisticsFooter(confirmAdapter, bean)
                    }
                })
            }

            // 订单的公司
            viewModel.courierCompany.run {
                observe(this@CommitLogisticsInfoActivity, Observer {
                    it?.let {
                        courierCompanyView?.setText(it)
                    }
                })
            }

            // title 状态
            viewModel.titleText.run {
                observe(this@CommitLogisticsInfoActivity, Observer {
                    it?.let {
                        title_bar.setTitle(it)
                    }
                })
            }
        }
    }

    override fun getViewModel(): CommitLogisticsInfoViewModel? {
        return viewModelLazy.value
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after super.onDestroy so the keyboard listener registered in initListener is
        // released with the screen.
        softPopUtils.detach()
    }

}
