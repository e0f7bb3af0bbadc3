/*
 * Screen for converting a whole-number wallet balance at a rate, with both values read from the
 * WalletResponse passed in the intent. initView must run first to fill balance and rate, which the
 * text watcher and the click listeners then read. Each edit of ev_amount runs through the length
 * and leading-zero filters, then the watcher sets the confirm button's label and enabled state and
 * swaps the balance line for an error tip. Confirm sends the typed amount to the view model, and
 * the observed balance LiveData then resets the screen with the new balance.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.ConvertLbViewModel
import com.zenbevio.usercenter.bean.UserBalanceBean
import com.zenbevio.usercenter.bean.WalletResponse
import kotlinx.android.synthetic.main.user_activity_convert_lb.*

/**
 * 说   明：兑换狸币
 */
class ConvertLbActivity : BaseActivity<ConvertLbViewModel>() {


    // Whole units only, because the wallet money is truncated to Int; "all" conversion and the
    // range check compare against it.
    private var balance = 0 // 余额
    private var rate = 0.0 //汇率

    private val amountFilter = AmountInputFilter

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_convert_lb
    }

    override fun initListener() {
        super.initListener()
        // Eleven digits stay under Long's range, so the toLong calls in the watcher cannot
        // overflow.
        ev_amount.filters = arrayOf(InputFilter.LengthFilter(11), amountFilter)
        ev_amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val amountText = ev_amount.text.toString()
                // Disabled first so every path leaves it off unless the amount is valid.
                tv_btn_confirm.isEnabled = false
                if (TextUtils.isEmpty(amountText)) {
                    tv_btn_confirm.text = getString(R.string.user_balance_convert_confirm)
                    return
                }

                val amount = amountText.toLong()
                // For example, with balance 100 and rate 1.5, typing "20" labels the button with
                // formatAmount(30.0) and enables it, while "0" or "150" keeps the plain label and
                // leaves it disabled.
                if (1 <= amount && balance >= amount) {
                    tv_btn_confirm.text = getString(
                        R.string.user_format_balance_convert,
                        TextFormat.formatAmount(amountText.toDouble() * rate)
                    )
                    tv_btn_confirm.isEnabled = true
                } else {
                    tv_btn_confirm.text = getString(
                        R.string.user_balance_convert_confirm,
                    )
                }

                // 超出余额时显示错误提示
                if (amountText.toLong() > balance) {
                    tv_balance.visibility = View.GONE
                    tv_err_tip.visibility = View.VISIBLE
                } else {
                    tv_balance.visibility = View.VISIBLE
                    tv_err_tip.visibility = View.GONE
                }
            }


            override fun afterTextChanged(s: Editable?) {

            }

        })
        tv_all_convert.setOnClickListener(AllConvertClickListener(tv_all_convert, this))
        tv_btn_confirm.setOnClickListener(ConfirmClickListener(tv_btn_confirm, this))
    }

    override fun initView() {
        super.initView()
        // Without the "data" extra this cast throws, so the screen cannot open without a
        // WalletResponse.
        walletData = intent.getSerializableExtra("data") as WalletResponse
        balance = walletData.money.toDouble().toInt()
        rate = walletData.money_to_bscallop_base.toDouble()
        tv_balance.text = getString(R.string.user_format_balance, balance)
        // The tip shows the percentage above 1; for example, a rate of 1.5 gives (0.5 ×
        // 100).toInt() = 50.
        tc_convert_tip.text = getString(R.string.user_balance_convert_tip, ((rate - 1) * 100).toInt())
    }

    private lateinit var walletData: WalletResponse
    override fun listenerViewModel() {
        viewModel?.balance?.observe(this, Observer<UserBalanceBean> { response ->
            balance = response.money.toInt()
            // Clearing the field fires the watcher with empty text, which resets the button label
            // and leaves it disabled.
            ev_amount.text.clear()
            tv_balance.text = getString(R.string.user_format_balance, balance)
        })
    }

    private class ConfirmClickListener(
        private val view: View,
        private val activity: ConvertLbActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clicks within 600 ms of the last accepted one are ignored, with the time stored on
            // the view itself.
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                activity.viewModel?.convertLb(activity.ev_amount.text.toString().toInt())
            }
        }

    }

    private class AllConvertClickListener(
        private val view: View,
        private val activity: ConvertLbActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                // Filling in the truncated balance runs the watcher, which enables confirm
                // whenever the balance is at least 1.
                activity.ev_amount.setText(activity.balance.toString())
                activity.ev_amount.setSelection(activity.ev_amount.text.length)
            }
        }

    }

    private val viewModelLazy = lazy { createViewModel(this, clazz = ConvertLbViewModel::class.java) }
    override val viewModel: ConvertLbViewModel?
        get() = viewModelLazy.value

    // Stops a zero from being typed as the first digit, so amounts cannot have leading zeros;
    // returning "" drops the insert, and null keeps it unchanged.
    private object AmountInputFilter : InputFilter {

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int,
        ): CharSequence? {
            if (source == "0" && dest.isEmpty()) return ""

            if (source == "0" && dstart == 0) return ""

            // Blocks typing right after a field that holds only "0".
            if (dest.toString() == "0" && dstart == 1) return ""
            return null
        }
    }
}
