/*
 * Withdrawal screen where the user types an amount that is checked against the withdrawable
 * balance before it can be submitted. A text watcher cleans up the typed amount and stores it in
 * inputMoney. It then compares that amount with total_money from the view model's data LiveData,
 * toggling the over-limit hint and the submit button. Observers on data render the balance, bank
 * card and pending-withdrawal banner, and two boolean LiveData flags pop hint dialogs. Until data
 * has emitted a value, the submit button stays disabled whatever is typed.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.callback.TextWatcherAdapter2
import app.dialog.CommonHintDialog2
import app.util.formatTwoDecimals
import app.util.getInputText
import app.util.setOnSingleClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.WithdrawalViewModel
import com.zenbevio.usercenter.bean.BankCardInfo
import kotlinx.android.synthetic.main.user_activity_withdrawal.*

/**
 * Desc: 提现页面
 */
class WithdrawalActivity : BaseActivity<WithdrawalViewModel>(), View.OnClickListener {
    override val viewModel: WithdrawalViewModel? by lazy {
        createViewModel(this, modelClass = WithdrawalViewModel::class.java)
    }
    // Normalized amount from the watcher: empty stays empty, whole numbers gain a decimal part
    // ("12" becomes "12.0"), and decimal input is kept as typed.
    private var inputMoney = ""

    override fun getContentLayoutId(): Int = R.layout.user_activity_withdrawal

    override fun initListener() {
        super.initListener()
        bindLayout.setOnClickListener(this)
        tv_full_money.setOnClickListener(this)
        btn_withdrawal.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        // Uses the single-click variant so rapid taps on the bank card link do not stack screens.
        tv_go_bind_bankCard.setOnSingleClickListener(this)

        et_money_num.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // For ".5" the dot is at index 0, so the text is reset to "0.5". setText re-enters
                // this watcher, and the validation below runs on that second pass.
                val pointPosition = s.indexOf(".")
                if (pointPosition == 0) {
                    // 小数点在输入框的第一位，则在前面自动补0
                    setMoneyText("0$s")
                    return
                }
                // For "1.2345" the dot is at 1 and the length is 6. Since 1 < 3, the text becomes
                // subSequence(0, 4) = "1.23", which passes this check on re-entry because 1 < 1 is
                // false.
                if (pointPosition > 0 && pointPosition < s.length - 3) {
                    // 小数点后超过两位，则舍去后面多余的字符
                    setMoneyText(s.subSequence(0, pointPosition + 3).toString())
                    return
                }
                inputMoney = if (TextUtils.isEmpty(s)) {
                    s.toString()
                } else if (pointPosition == -1) {
                    // Leading zeros are dropped here: "007" parses to 7 and is stored as "7.0".
                    java.lang.Long.parseLong(s.toString()).toDouble().toString()
                } else {
                    s.toString()
                }
                // With no loaded balance there is nothing to compare against, so submission is
                // blocked.
                if (viewModel?.data?.value != null) {
                    if (inputMoney.isEmpty()) {
                        allWithdrawalLayout.visibility = View.VISIBLE
                        tv_exceed_money.visibility = View.GONE
                        btn_withdrawal.isEnabled = false
                    } else {
                        val inputFloat = inputMoney.toDouble()
                        // With total_money 100.0 and input "150", 150.0 > 100 shows the over-limit
                        // hint and disables the button. An input of exactly 100 is allowed.
                        if (inputFloat > viewModel?.data?.value!!.total_money) {
                            allWithdrawalLayout.visibility = View.GONE
                            tv_exceed_money.visibility = View.VISIBLE
                            btn_withdrawal.isEnabled = false
                        } else {
                            allWithdrawalLayout.visibility = View.VISIBLE
                            tv_exceed_money.visibility = View.GONE
                            btn_withdrawal.isEnabled = true
                        }
                    }
                } else {
                    btn_withdrawal.isEnabled = false
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun listenerViewModel() {
        // 监听提现首页数据
        viewModel?.data?.observe(this, Observer {
            // Null emissions are ignored and leave the screen as it was.
            it?.let { entity ->
                updateBankCardView(entity.bank_card_info)
                updateWithdrawalStatus(entity.is_exist_withdraw, entity.last_withdraw_money)
                tv_can_withdrawal_money.text = "${formatTwoDecimals(entity.total_money)}元"
                tv_use_withdrawal_money.text = "${formatTwoDecimals(entity.used_withdraw_money)}元"
                tv_tips.text = entity.content
            }
        })

        // 监听提示操作银行卡的提示
        viewModel?.showBindCardTip?.observe(this, Observer {
            // Only an explicit true shows the dialog; false or null does nothing.
            if (it == true) {
                CommonHintDialog2.builder<Any>(this)
                    .setSingleButton(true)
                    .setContent("您还未绑定银行卡，请先进行绑定后提现")
                    .setPositiveText("去绑定银行卡")
                    .setPositiveColor(ContextCompat.getColor(this, R.color.color_theme1))
                    .setListener(object : CommonHintDialog2.ClickListener<Any> {
                        override fun onClickPositive(o: Any?) {
                            // A bank_card_status of 1 leads to the bank card screen. Any other
                            // status, or data not yet loaded, leads to the binding screen.
                            if (viewModel?.data?.value != null
                                && viewModel?.data?.value?.bank_card_info?.bank_card_status == 1
                            ) {
                                startActivity(Intent(this@WithdrawalActivity, BankCardActivity::class.java))
                            } else {
                                startActivity(Intent(this@WithdrawalActivity, BindBankCardActivity::class.java))
                            }
                        }
                    })
                    .build()
                    .show()
            }
        })

        // 监听操作提示本月可提现次数为0
        viewModel?.showWithdrawLimitTip?.observe(this, Observer {
            if (it == true) {
                CommonHintDialog2.builder<Any>(this)
                    .setSingleButton(true)
                    .setContent("本月可提现次数为0，消费任意一款自营商品，当月即享无限次提现权益")
                    .setPositiveText(getString(R.string.close))
                    .setPositiveColor(ContextCompat.getColor(this, R.color.color_theme1))
                    .build()
                    .show()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 点击全部提现
            R.id.tv_full_money -> {
                if (viewModel?.data?.value != null) {
                    // Goes through setMoneyText so the watcher re-validates and enables the
                    // button. A balance of 100.5 is written as "100.5".
                    setMoneyText(viewModel?.data?.value!!.total_money.toString())
                }
            }

            // 提现
            R.id.btn_withdrawal -> {
                // The raw field text is sent, not the normalized inputMoney.
                viewModel?.withdraw(et_money_num.getInputText())
            }
            // 去除提示
            R.id.iv_close -> {
                // Only hides the banner locally; the next data emission re-evaluates it through
                // updateWithdrawalStatus.
                closeLayout.visibility = View.GONE
            }
            // 去绑定银行卡
            R.id.tv_go_bind_bankCard -> {
                startActivity(Intent(this, BankCardActivity::class.java))
            }
        }
    }

    /**
     * 设置金额
     */
    private fun setMoneyText(str: String) {
        // setText triggers the amount watcher again, so every call here re-runs validation.
        et_money_num.setText(str)
        if (!TextUtils.isEmpty(str)) {
            // Moves the cursor to the end so further typing appends after the rewritten text.
            et_money_num.setSelection(str.length)
        }
    }

    /**
     * 根据提现状态显示提示：1 处理中，3 未通过，其余隐藏
     */
    private fun updateWithdrawalStatus(status: Int, money: String?) {
        // Status 1 shows the amount in the pending message, status 3 shows a rejection message,
        // and every other value hides the banner.
        when (status) {
            1 -> {
                closeLayout.visibility = View.VISIBLE
                tv_stats_text.text = "你有一笔¥${money}提现正在处理中，请等待处理完成"
            }
            3 -> {
                closeLayout.visibility = View.VISIBLE
                tv_stats_text.text = "您的提现申请未通过，请检查重新提交"
            }
            else -> {
                closeLayout.visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateBankCardView(bankInfo: BankCardInfo?) {
        // Null bank info leaves the link text and style unchanged.
        bankInfo?.let {
            if (it.bank_card_status == 2) {
                // Assigning flags replaces all existing paint flags, which clears any underline
                // set by the other branch.
                tv_go_bind_bankCard.paint.flags = Paint.ANTI_ALIAS_FLAG
                tv_go_bind_bankCard.text = "${it.bank_name} (${it.bank_card_num})"
            } else {
                tv_go_bind_bankCard.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                // Anti-aliasing is set again because the assignment above replaced the whole flag
                // set with underline only.
                tv_go_bind_bankCard.paint.isAntiAlias = true//抗锯齿
                tv_go_bind_bankCard.text = "去绑定"
            }
        }
    }
}
