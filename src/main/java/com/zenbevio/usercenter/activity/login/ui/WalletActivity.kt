/*
 * Shows the wallet screen by observing the view model's wallet LiveData and writing the balance,
 * other amounts, a conversion hint and two binding labels into views. It routes taps on seven
 * views to other screens or actions. initListener registers this activity as the click handler for
 * each view, and onClick dispatches on the view id. The withdrawal and conversion taps read
 * current wallet data, so what they pass or allow depends on whether a wallet update has already
 * arrived.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.navigation.Navigator
import app.routes.AppConstants
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.WalletViewModel
import com.zenbevio.usercenter.bean.WalletResponse

/**
 * 钱包
 */
@Route(path = "/user/wallet")
class WalletActivity : BaseActivity<WalletViewModel>(), View.OnClickListener {

    override fun getContentLayoutId(): Int = R.layout.user_activity_wallet

    /**
     * The view model is created lazily, on first access, through the base class helper.
     */
    override val viewModel: WalletViewModel? by lazy {
        createViewModel(this, clazz = WalletViewModel::class.java)
    }

    companion object {
        /**
         * Extra key under which the displayed balance text is sent to WithdrawalActivity.
         */
        const val moneyKey = "money"
    }

    final override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_look_detailed).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.blueShellLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_withdrawal).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.profitLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bankCardLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_convert_lb).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.alipay_account).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
    }

    override fun listenerViewModel() {
        // The observer is tied to this activity's lifecycle, and the let block skips null
        // emissions.
        viewModel?.wallet?.observe(this, Observer<WalletResponse> {
            it?.let {
                findViewById<TextView>(R.id.tv_money_num).text = it.money
                findViewById<TextView>(R.id.tv_blue_shell).text = it.blue_scallop
                // 未结算收益
                findViewById<TextView>(R.id.tv_income_count).text = it.unsettled_money
                // 余额兑换蓝贝壳说明
                val convertLB = (it.money.toDouble().toInt() * it.money_to_bscallop_base.toDouble()).toInt()
                findViewById<TextView>(R.id.tv_money_convert_tip).text = getString(R.string.user_format_balance_convert_sum, convertLB.toString())

                // 2 = 已绑定
                if (it.card_check_status == 2) {
                    findViewById<TextView>(R.id.tv_binding).text = getString(R.string.user_already_binding)
                } else {
                    findViewById<TextView>(R.id.tv_binding).text = getString(R.string.user_to_binding)
                }

                // The Alipay label uses the same status code, 2, as the card label.
                if (it.bind_alipay_account_status == 2) {
                    findViewById<TextView>(R.id.tv_binding_alipay).text = getString(R.string.user_already_binding)
                } else {
                    findViewById<TextView>(R.id.tv_binding_alipay).text = getString(R.string.user_to_binding)
                }
            }
        })
    }

    final override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_look_detailed -> {
                startActivity(Intent(this, WalletDetailsActivity::class.java))
            }

            R.id.blueShellLayout -> {
                Navigator.openFinancialMine(this)
            }

            R.id.tv_withdrawal -> {
                startActivity(Intent(this, WithdrawalActivity::class.java).apply {
                    // This sends the current text of the balance view, so before the first wallet
                    // update it sends whatever text the layout started with.
                    putExtra(moneyKey, findViewById<TextView>(R.id.tv_money_num).text)
                })
            }

            R.id.bankCardLayout -> {
                startActivity(Intent(this, BankCardActivity::class.java))
            }

            R.id.profitLayout -> {
                startActivity(Intent(this, EstimatedAmountActivity::class.java))
            }

            R.id.tv_convert_lb -> {
                val wallet = viewModel?.wallet
                // A missing wallet value counts as 0.0, so this branch needs a balance strictly
                // above zero. Otherwise the toast is shown.
                if (wallet != null && (wallet.value?.money?.toDouble() ?: 0.0) > 0) {
                    startActivity(Intent().apply {
                        // The whole current wallet object is passed under the key "data".
                        putExtra("data", viewModel?.wallet?.value)

                        setClass(this@WalletActivity, ConvertLbActivity::class.java)

                    })
                } else {
                    showToast("没有足够余额")
                }
            }

            R.id.alipay_account -> {
                val intent = Intent().apply {
                    // The target page's URL comes from AppConstants and is passed to WebActivity
                    // under "web_url".
                    putExtra("web_url", AppConstants.bindingCardUrl())
                    setClass(this@WalletActivity, WebActivity::class.java)
                }
                startActivity(intent)
            }

        }
    }
}
