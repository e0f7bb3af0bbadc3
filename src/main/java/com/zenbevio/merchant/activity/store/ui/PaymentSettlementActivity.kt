/*
 * Settlement screen where the merchant chooses between two payment channels and starts payment
 * through PaymentSettlementViewModel. initView requests the available channels and sets the
 * displayed amount from the "chooseType" extra. The payEnvData observer hides a channel the
 * environment lacks and locks the selection. Row taps write the chosen channel into payWayLive,
 * and btn_pay starts payment. Results come back through the payStartedLive and payDoneLive
 * observers, which show dialogs, and through onActivityResult, which parses a WeChat PayResp.
 */
package com.zenbevio.merchant.activity.store.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.store.viewmodel.PaymentSettlementViewModel
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import app.dialog.CommonHintDialog2
import kotlinx.android.synthetic.main.mer_activity_payment_settlement.*

/**
 * 支付结算页面
 */
class PaymentSettlementActivity : BaseActivity<PaymentSettlementViewModel>() {

    override fun getContentLayoutId() = R.layout.mer_activity_payment_settlement

    // The lazy delegate creates the view model on the first read of viewModel and returns that
    // same instance on every later read.
    private val viewModelLazy = lazy {
        createViewModel(this, clazz = PaymentSettlementViewModel::class.java)
    }

    override val viewModel: PaymentSettlementViewModel?
        get() = viewModelLazy.value

    // Read from the "chooseType" extra, which defaults to 1 when absent; 1 displays the price 100
    // and any other value displays 0.
    private var payType = 0

    // Set to false once payEnvData reports a missing channel; after that, row taps still set
    // payWayLive but no longer toggle the check marks.
    private var payChannelSelectable = true //支付渠道是否可选择,默认为可选

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        //获取可用支付渠道
        viewModel?.loadPayEnv()
        //这里接受上一级传递下来的参数
        payType = intent.getIntExtra("chooseType", 1)
        //设置支付金额
        if (payType == 1) {
            tv_pay_price.text = "100"
        } else {
            tv_pay_price.text = "0"
        }
    }

    override fun initListener() {
        super.initListener()
        layoutV.setOnClickListener {
            // Value 1 belongs to layoutV, the row that is hidden when wechatpay is absent; value 2
            // belongs to layoutZ.
            viewModel?.payWayLive?.value = 1
            if(payChannelSelectable){
                // A second tap on the selected row hides its check mark, while the line above
                // still leaves payWayLive at 1.
                if (iv_v.visibility == View.GONE) {
                    iv_v.visibility = View.VISIBLE
                    iv_z.visibility = View.GONE
                } else {
                    iv_v.visibility = View.GONE
                }
            }

        }
        layoutZ.setOnClickListener {
            viewModel?.payWayLive?.value = 2
            if(payChannelSelectable){
                if (iv_z.visibility == View.GONE) {
                    iv_z.visibility = View.VISIBLE
                    iv_v.visibility = View.GONE
                } else {
                    iv_z.visibility = View.GONE
                }
            }
        }
        btn_pay.setOnClickListener {
            // Passes the activity and a fixed amount argument of 100; payType only changes the
            // displayed text.
            viewModel?.pay(this,100)
        }

    }

    override fun listenerViewModel() {
        //订单支付环境
        viewModel?.payEnvData?.observe(this, Observer {
            it?.run {
                // Example: if wechatpay is null, layoutV and the divider are hidden, iv_z is
                // checked and payWayLive becomes 2. If both channels are null, the alipay block
                // runs second, so payWayLive ends at 1 and both rows are hidden.
                if (wechatpay == null) {
                    iv_z.visibility = View.VISIBLE
                    layoutV.visibility = View.GONE
                    view_line_hor.visibility = View.GONE
                    viewModel?.payWayLive?.value = 2
                    payChannelSelectable = false
                }
                if (alipay == null) {
                    iv_v.visibility = View.VISIBLE
                    layoutZ.visibility = View.GONE
                    view_line_hor.visibility = View.GONE
                    viewModel?.payWayLive?.value = 1
                    payChannelSelectable = false

                }

            }
        })

        //支付返回提示
        viewModel?.payStartedLive?.observe(this, Observer {
            // Shown each time payment is handed off; both buttons call checkPayStatus, so the
            // order status is queried whichever button the user picks.
            CommonHintDialog2.create<String>(this)
                .setContent(getString(R.string.pay_back_tip))
                .setPositiveText(getString(R.string.pay_ok))
                .setNegativeText(getString(R.string.pay_cancel))
                .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
                .setListener(object : CommonHintDialog2.ClickListener<String> {
                    override fun onClickPositive(s: String?) {
                        viewModel?.checkPayStatus()
                    }

                    override fun onClickNegative(s: String?) {
                        viewModel?.checkPayStatus()
                    }

                })
                .build()
                .show()
        })

        //支付失败反馈
        viewModel?.payDoneLive?.observe(this, Observer {
            // A single-button acknowledgement with no listener, shown for every payDoneLive
            // emission.
            CommonHintDialog2.create<Any>(this)
                .setContent(getString(R.string.pay_error_hint))
                .setSingleButton(true)
                .setPositiveText(getString(R.string.understood))
                .build()
                .show()
        })
    }

    @SuppressLint("LongLogTag")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a RESULT_OK for the view model's request code that carries an intent; the
        // PayResp is rebuilt from that intent's "data" bundle extra.
        if (resultCode == RESULT_OK && requestCode == viewModel?.activityResultCode && null != data) {
            val resp = PayResp()
            resp.fromBundle(data.getBundleExtra("data"))
            // ERR_OK is passed to onPaySuccess, user cancel shows the same dialog as payDoneLive,
            // and any other error code shows nothing.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    viewModel?.onPaySuccess()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    CommonHintDialog2.create<Any>(this)
                        .setContent(getString(R.string.pay_error_hint))
                        .setSingleButton(true)
                        .setPositiveText(getString(R.string.understood))
                        .build()
                        .show()
                }
            }
        }
    }
}
