/*
 * Runs the order payment screen. The order is loaded from the launching intent into
 * OrderPayViewModel. The user chooses how many units of two point balances and how much account
 * balance to deduct, then picks WeChat Pay or Alipay and submits. Input flows from widgets into
 * viewmodel setters, and LiveData observers write amounts, toggle icons and field text back.
 * initListener uses the lateinit views that initView assigns, so it only works once initView has
 * run; payment results and back presses are passed on to the viewmodel.
 */
package com.zenbevio.mall.activity.cart.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.utils.shadowlib.ShadowTextView
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.viewmodel.OrderPayViewModel
import app.callback.TextWatcherAdapter2
import app.dialog.CommonHintDialog2
import app.util.TextFormat
import app.util.formatTwoDecimals
import app.util.getFormattedString
import app.util.getInputText
import app.util.setOnSingleClickListener
import app.util.setSelectionEnd

@Route(path = "/mall/pay")
class OrderPayActivity : BaseActivity<OrderPayViewModel>(), View.OnClickListener {

    /**
     * Created on first access. It is declared nullable, so every call goes through ?. and does
     * nothing if it is null.
     */
    override val viewModel: OrderPayViewModel? by lazy {
        createViewModel(this, modelClass = OrderPayViewModel::class.java)
    }

    /**
     * Views of the first count row, bound in initView by searching inside ll_edit_count_container.
     */
    private lateinit var etEditCount: EditText
    private lateinit var ivSubCount: ImageView
    private lateinit var ivAddCount: ImageView

    /**
     * Views of the second count row. Both rows reuse the same child ids, so each lookup is limited
     * to its own container.
     */
    private lateinit var etEditCountGreen: EditText
    private lateinit var ivSubCountGreen: ImageView
    private lateinit var ivAddCountGreen: ImageView

    override fun getContentLayoutId(): Int = R.layout.mall_activity_order_pay

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_use_deduction_select).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_use_deduction).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_use_deduction_select_green).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_use_deduction_green).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_use_cash_select).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_use_cash).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_wechat_pay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ali_pay).setOnClickListener(this)

        // The pay button is the only view registered with setOnSingleClickListener; its click
        // still reaches the tv_to_pay branch of onClick.
        findViewById<ShadowTextView>(R.id.tv_to_pay).setOnSingleClickListener(this)


        // Clamps typed input to the maximum before reporting it. Example with a max of 30: typing
        // 45 rewrites the text to "30", which fires this watcher again with 30 and forwards that.
        // Text that doesn't parse as an Int, including values too large for Int, becomes
        // Int.MAX_VALUE and is clamped the same way. Empty text reports 0.
        etEditCount.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (!TextUtils.isEmpty(s)) {
                    val inputValue = s.toString().toIntOrNull() ?: Int.MAX_VALUE
                    // With no viewmodel the max is 0, so any positive input is reset to "0".
                    val maxValue = viewModel?.getMaxBlueScallop() ?: 0
                    if (inputValue > maxValue) {
                        etEditCount.setText(maxValue.toString())
                        etEditCount.setSelectionEnd()
                    } else {
                        viewModel?.setGreenUsed(inputValue)
                    }
                } else {
                    viewModel?.setGreenUsed(0)
                }

            }

        })

        // Same clamping for the second field, checked against getMaxGreenScallop.
        etEditCountGreen.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (!TextUtils.isEmpty(s)) {
                    val inputValue = s.toString().toIntOrNull() ?: Int.MAX_VALUE
                    val maxValue = viewModel?.getMaxGreenScallop() ?: 0
                    if (inputValue > maxValue) {
                        etEditCountGreen.setText(maxValue.toString())
                        etEditCountGreen.setSelectionEnd()
                    } else {
                        viewModel?.setBlueUsed(inputValue)
                    }
                } else {
                    viewModel?.setBlueUsed(0)
                }
            }

        })

        // Retrying from the loading tip reloads the property data that propertyLive delivers.
        findViewById<LoadingTip>(R.id.load_tip).setOnRetryListener {
            viewModel?.refreshProperty()
        }

        // The step buttons act only while the matching select icon is selected, so a row's count
        // cannot change while its deduction is off.
        ivSubCount.setOnClickListener {
            if (findViewById<ImageView>(R.id.iv_use_deduction_select).isSelected)
                subCount(etEditCount)
        }

        ivAddCount.setOnClickListener {
            if (findViewById<ImageView>(R.id.iv_use_deduction_select).isSelected)
                addCount(etEditCount)
        }

        ivSubCountGreen.setOnClickListener {
            if (findViewById<ImageView>(R.id.iv_use_deduction_select_green).isSelected)
                subCount(etEditCountGreen)

        }

        ivAddCountGreen.setOnClickListener {
            if (findViewById<ImageView>(R.id.iv_use_deduction_select_green).isSelected)
                addCount(etEditCountGreen)
        }
    }


    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // Runs before greenPay and isPayFromOrder are read below, so those reads happen after the
        // intent has been loaded.
        viewModel?.loadFromIntent(intent)

        // The second row becomes visible only when greenPay is 1; otherwise it keeps its layout
        // visibility.
        if (viewModel?.greenPay == 1) {
            findViewById<ConstraintLayout>(R.id.cl_green).visibility = View.VISIBLE
        }

        etEditCount = findViewById<View>(R.id.ll_edit_count_container).findViewById<View>(R.id.et_edit_count) as EditText
        ivSubCount = findViewById<View>(R.id.ll_edit_count_container).findViewById<View>(R.id.iv_sub_count) as ImageView
        ivAddCount = findViewById<View>(R.id.ll_edit_count_container).findViewById<View>(R.id.iv_add_count) as ImageView


        etEditCountGreen = findViewById<View>(R.id.ll_edit_count_container_green).findViewById<View>(R.id.et_edit_count) as EditText
        ivSubCountGreen = findViewById<View>(R.id.ll_edit_count_container_green).findViewById<View>(R.id.iv_sub_count) as ImageView
        ivAddCountGreen = findViewById<View>(R.id.ll_edit_count_container_green).findViewById<View>(R.id.iv_add_count) as ImageView

        // The second field starts disabled and is enabled only by turning its toggle on in
        // onClick.
        etEditCountGreen.isEnabled = false

        // 从订单中来的支付，不能使用微信支付
        if (viewModel?.isPayFromOrder() == true) {
            findViewById<ImageView>(R.id.iv_wechat_icon).visibility = View.GONE
            findViewById<TextView>(R.id.tv_wechat_pay).visibility = View.GONE
            findViewById<View>(R.id.view_divider2).visibility = View.GONE
        }
    }

    /**
     * Decrements by one without going below zero: "3" becomes "2", "0" stays unchanged, and an
     * empty field becomes "0".
     */
    private fun subCount(editText: EditText) {
        val inputNum = editText.getInputText()
        if (!TextUtils.isEmpty(inputNum)) {
            val num = inputNum.toInt()
            if (num > 0) {
                setCountText(editText, (num - 1).toString())
            }
        } else {
            setCountText(editText, 0.toString())
        }
    }

    /**
     * Increments by one up to the row's max. With a max of 5, "4" becomes "5" and "5" stays
     * unchanged. An empty field becomes "1", or "0" when the max is 0. The new text passes through
     * the row's TextWatcher, which reports it to the viewmodel.
     */
    private fun addCount(editText: EditText) {
        val inputNum = editText.getInputText()

        // Chooses the max by checking which field was passed. Any field other than etEditCount
        // uses the green max.
        val maxNum = if (editText == etEditCount) viewModel?.getMaxBlueScallop() ?: 0 else viewModel?.getMaxGreenScallop()
                ?: 0
        if (!TextUtils.isEmpty(inputNum)) {
            val num = inputNum.toInt()

            if (num >= maxNum) {
                return
            }
            setCountText(editText, (num + 1).toString())
        } else {
            if (maxNum == 0) {
                setCountText(editText, 0.toString())
            } else {
                setCountText(editText, 1.toString())
            }
        }
    }

    /**
     * setText fires the field's TextWatcher. Moving the cursor to the end keeps further typing
     * after the new digits.
     */
    private fun setCountText(editText: EditText, string: String) {
        editText.setText(string)
        editText.setSelectionEnd()
    }

    override fun listenerViewModel() {

        // pay way values: 1 = WeChat Pay, 2 = Alipay
        viewModel?.payEnvLive?.observe(this, Observer {
            it?.apply {
                // A missing channel is hidden and the other one is forced as payWay. If both are
                // null, the alipay check runs last and leaves payWay at 1.
                if (it.wechatpay == null) {
                    findViewById<ImageView>(R.id.iv_wechat_icon).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_wechat_pay).visibility = View.GONE
                    findViewById<View>(R.id.view_divider2).visibility = View.GONE
                    viewModel?.payWay?.value = 2
                }

                if (it.alipay == null) {
                    findViewById<ImageView>(R.id.iv_ali_icon).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_ali_pay).visibility = View.GONE
                    findViewById<View>(R.id.view_divider2).visibility = View.GONE
                    viewModel?.payWay?.value = 1
                }
            }
        })

        viewModel?.propertyLive?.observe(this, Observer {
            it?.apply {
                // Shows both point balances from the loaded property data.
                findViewById<TextView>(R.id.tv_available_count).text = getFormattedString(R.string.mall_blue_ddb_balance, blue_scallop)
                findViewById<TextView>(R.id.tv_available_count_green).text = getFormattedString(R.string.mall_green_ddb_balance, green_scallop)
            }
        })

        viewModel?.propertyDeductionLive?.observe(this, Observer {
            if (it != null) {
                // The balance comes from propertyLive and shows 0.0 if that has not loaded yet.
                val money = viewModel?.propertyLive?.value?.money?.formatTwoDecimals() ?: 0.0
                findViewById<TextView>(R.id.tv_user_account_balance).text = getFormattedString(R.string.mall_account_balance_deduction, money, it.formatTwoDecimals())
            }
        })
        viewModel?.balanceDeductionLive?.observe(this, Observer {
            it?.apply {
                findViewById<TextView>(R.id.tv_pay_cash).text = TextFormat.formatCurrencySpan(it, 0.5555f)
            }

        })

        viewModel?.greenDeductionLive?.observe(this, Observer {
            it?.apply {
                // Writes into the first field every time a value arrives. The TextWatcher then
                // clamps it and reports it back.
                etEditCount.setText(it.toString())
                etEditCount.setSelectionEnd()
            }
        })

        viewModel?.blueDeductionLive?.observe(this, Observer {
            it?.apply {
                // Writes into the second field only while its toggle is selected, so a
                // switched-off row keeps its "0".
                if (findViewById<ImageView>(R.id.iv_use_deduction_select_green).isSelected) {
                    etEditCountGreen.setText(it.toString())
                    etEditCountGreen.setSelectionEnd()
                }
            }
        })

        viewModel?.balanceLive?.observe(this, Observer {
            findViewById<TextView>(R.id.tv_pay_money).text = TextFormat.formatCurrencySpan(it, 0.55555f)
        })
        // These observers set the select icons. onClick reads isSelected back as the current
        // state, so the icons only change once a value is posted here.
        viewModel?.blueEnabled?.observe(this, Observer {
            findViewById<ImageView>(R.id.iv_use_deduction_select_green).isSelected = it
        })
        viewModel?.greenEnabled?.observe(this, Observer {
            findViewById<ImageView>(R.id.iv_use_deduction_select).isSelected = it
        })
        viewModel?.balanceEnabled?.observe(this, Observer {
            findViewById<ImageView>(R.id.iv_use_cash_select).isSelected = it
        })
        // Values 1 and 2 each show and select exactly one check icon. Any other value hides both
        // icons.
        viewModel?.payWay?.observe(this, Observer {
            if (it != 1) {
                findViewById<ImageView>(R.id.iv_select_wechat_pay).isSelected = false
                findViewById<ImageView>(R.id.iv_select_wechat_pay).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_select_wechat_pay).isSelected = true
                findViewById<ImageView>(R.id.iv_select_wechat_pay).visibility = View.VISIBLE
            }
            if (it != 2) {
                findViewById<ImageView>(R.id.iv_select_ali_pay).isSelected = false
                findViewById<ImageView>(R.id.iv_select_ali_pay).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_select_ali_pay).isSelected = true
                findViewById<ImageView>(R.id.iv_select_ali_pay).visibility = View.VISIBLE
            }
        })

        // Both dialog buttons do the same thing: they ask the viewmodel to check the payment
        // status.
        viewModel?.finishLive?.observe(this, Observer {
            CommonHintDialog2.DialogFactory.create<String>(this)
                    .setContent(getString(R.string.mall_pay_back_tip))
                    .setPositiveText(getString(R.string.mall_pay_ok))
                    .setNegativeText(getString(R.string.mall_pay_cancel))
                    .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
                    .setListener(object : CommonHintDialog2.ClickListener<String> {
                        override fun onClickPositive(data: String?) {
                            viewModel?.checkPayStatus()
                        }

                        override fun onClickNegative(data: String?) {
                            viewModel?.checkPayStatus()
                        }
                    }).build().show()
        })

        // Single-button error dialog whose confirm action leaves for the order list.
        viewModel?.alertLive?.observe(this, Observer {

            CommonHintDialog2.DialogFactory.create<Int>(this)
                    .setContent(getString(R.string.mall_pay_error_hint))
                    .setSingleButton(true)
                    .setPositiveText(getString(R.string.mall_understood))
                    .setListener(object : CommonHintDialog2.ClickListener<Int> {

                        override fun onClickPositive(data: Int?) {
                            viewModel?.finishToOrderList()
                        }

                    })
                    .build()
                    .show()

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands every activity result to the viewmodel, which interprets the payment outcome.
        viewModel?.onPayResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back navigation goes through finishToOrderList. The default back behaviour runs only
        // when the viewmodel is null.
        viewModel?.let {
            it.finishToOrderList()
        } ?: super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Handled by the same path as back presses.
            R.id.iv_back -> {
                viewModel?.finishToOrderList()
            }

            // Turning the toggle off resets the field to "0", disables it and reports 0 used;
            // turning it on only enables the field. isSelected has not changed when it is read
            // again below, so the new state sent is the inverse of the current one.
            R.id.iv_use_deduction_select_green, R.id.tv_use_deduction_green -> {
                val selected = findViewById<ImageView>(R.id.iv_use_deduction_select_green).isSelected
                if (selected) {
                    etEditCountGreen.setText("0")
                    etEditCountGreen.isEnabled = false
                    viewModel?.setBlueUsed(0)
                } else {
                    etEditCountGreen.isEnabled = true
                }
                viewModel?.setBlueEnabled(!findViewById<ImageView>(R.id.iv_use_deduction_select_green).isSelected)
            }

            // Same toggle logic for the first row, which reports 0 through setGreenUsed when
            // switched off.
            R.id.iv_use_deduction_select, R.id.tv_use_deduction -> {
                val selected = findViewById<ImageView>(R.id.iv_use_deduction_select).isSelected
                if (selected) {
                    etEditCount.setText("0")
                    etEditCount.isEnabled = false
                    viewModel?.setGreenUsed(0)
                } else {
                    etEditCount.isEnabled = true
                }
                viewModel?.setGreenEnabled(!findViewById<ImageView>(R.id.iv_use_deduction_select).isSelected)

            }

            // Only flips the account balance deduction. The icon updates once balanceEnabled posts
            // the new value.
            R.id.iv_use_cash_select, R.id.tv_use_cash -> {
                val selected = findViewById<ImageView>(R.id.iv_use_cash_select).isSelected
                viewModel?.setBalanceEnabled(!selected)

            }

            // Sets the channel directly; the payWay observer moves the check icons.
            R.id.tv_wechat_pay -> {
                viewModel?.payWay?.value = 1

            }

            R.id.tv_ali_pay -> {
                viewModel?.payWay?.value = 2

            }

            // Submission is handed to the viewmodel with this activity as its argument.
            R.id.tv_to_pay -> {
                viewModel?.submitPay(this)
            }
        }
    }
}
