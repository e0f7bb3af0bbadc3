/*
 * Lets the user withdraw an amount: initView loads withdraw info for the "type" extra and the
 * observer shows the maximum and the rule text. A text watcher keeps the amount field numeric,
 * clamps it to can_withdrawal_amount and enables the button only for a positive amount. The
 * watcher and the debounced button both read withdrawInfo.value directly, so clamping and
 * submitting do nothing until the load has delivered.
 */
package com.zenbevio.travels.financial.ui

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.financial.vm.GreenCoinVm
import com.google.android.material.internal.TextWatcherAdapter
import kotlinx.android.synthetic.main.tra_activity_green_coin_withdraw.*

class GreenCoinWithdrawActivity : BaseActivity<GreenCoinVm>() {
    override val viewModel: GreenCoinVm? by lazy {
        createViewModel(this, modelClass = GreenCoinVm::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_green_coin_withdraw
    }

    override fun initListener() {
        super.initListener()
        findViewById<EditText>(R.id.tv_sum).addTextChangedListener(object : TextWatcherAdapter() {
            @SuppressLint("RestrictedApi")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // An empty field becomes "0"; this setText fires the watcher again, which then
                // sees "0".
                if (TextUtils.isEmpty(this@GreenCoinWithdrawActivity.tv_sum.text)) {
                    this@GreenCoinWithdrawActivity.tv_sum.setText("0")
                }
                // Text that is not a number or exceeds Int, for example "99999999999", becomes
                // Int.MAX_VALUE, which the clamp below then lowers to the allowed maximum.
                val currentNum = this@GreenCoinWithdrawActivity.tv_sum.text.toString().toIntOrNull() ?: Int.MAX_VALUE

                //配置的数据
                viewModel?.withdrawInfo?.value?.let {
                    if (currentNum > it.can_withdrawal_amount) {
                        // For example, typing 500 with a maximum of 120 rewrites the field to
                        // "120".
                        this@GreenCoinWithdrawActivity.tv_sum.setText("${it.can_withdrawal_amount}")
                    }
                }
                // setText resets the cursor, so it is moved back to the end of the text.
                this@GreenCoinWithdrawActivity.tv_sum.setSelection(this@GreenCoinWithdrawActivity.tv_sum.text.length)

                // A value of "0" disables the button and shows the half drawable; "5" enables it.
                if (currentNum > 0) {
                    tv_btn_withdraw.isEnabled = true
                    tv_btn_withdraw.setBackgroundResource(R.drawable.shape_green_4)
                } else {
                    tv_btn_withdraw.isEnabled = false
                    tv_btn_withdraw.setBackgroundResource(R.drawable.shape_green_4_half)
                }
            }
        })
        val withdrawButton = findViewById<TextView>(R.id.tv_btn_withdraw)
        withdrawButton.setOnClickListener {
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - withdrawButton.getLastClickTime() > 600) {
                withdrawButton.setLastClickTime(System.currentTimeMillis())
                //提交提现
                viewModel?.withdrawInfo?.value?.let {
                    // Submits scallop_type from the loaded info with the field parsed as Int.
                    viewModel?.submitWithdraw(it.scallop_type, this@GreenCoinWithdrawActivity.tv_sum.text.toString().toInt())
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        viewModel?.let {
            // getStringExtra returns null when the caller passed no "type" extra, and that null is
            // handed on as is.
            it.loadWithdrawInfo(intent.getStringExtra("type"))
        }
    }

    override fun listenerViewModel() {
        viewModel?.withdrawInfo?.observe(this, Observer {
            findViewById<TextView>(R.id.tv_balance).text = "最高可提现：${it.can_withdrawal_amount}"
            findViewById<TextView>(R.id.tv_rule_title).text = it.withdrawal_scallop_rule_title
            findViewById<TextView>(R.id.tv_rule_desc).text = it.withdrawal_scallop_rule
        })
    }
}
