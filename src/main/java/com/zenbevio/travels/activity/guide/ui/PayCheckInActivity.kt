/*
 * Shows a payment screen with two selectable payment rows, the amount from the launching intent,
 * and a pay button that submits through PayCheckInViewModel. The screen asks the view model for
 * the payment environment, and the payEnvInfo observer hides any row whose provider entry is null,
 * forces payWay to the remaining row and stops tick toggling. The paySubmitted and payFailed
 * LiveData each open a CommonHintDialog2, and every activity result is passed on to the view
 * model.
 */
package com.zenbevio.travels.activity.guide.ui

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.dialog.CommonHintDialog2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.guide.viewmodel.PayCheckInViewModel
import kotlinx.android.synthetic.main.tra_activity_pay_check_in.*

/**
 * 付款
 */
class PayCheckInActivity : BaseActivity<PayCheckInViewModel>() {
    private val viewModelLazy by lazy { createViewModel(this, modelClass = PayCheckInViewModel::class.java) }
    // Starts true and turns false for good once the environment lacks either provider. After that,
    // taps still set payWay but no longer move the ticks.
    private var selectionEnabled = true

    override fun getViewModel(): PayCheckInViewModel? {
        return viewModelLazy
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_pay_check_in
    }


    override fun initListener() {
        super.initListener()
        layoutV.setOnClickListener {
            // Set before the selectionEnabled check. When a row is hidden it cannot be tapped, so
            // the value forced by the environment observer stays in place.
            getViewModel()?.payWay?.value = 1
            if (selectionEnabled) {
                // Tapping the ticked row keeps its tick, and ticking one row hides the other's,
                // so at most one tick shows.
                if (iv_v.visibility == View.GONE) {
                    iv_v.visibility = View.VISIBLE
                    iv_z.visibility = View.GONE
                } else {
                    iv_v.visibility = View.VISIBLE
                }
            }
        }
        layoutZ.setOnClickListener {
            getViewModel()?.payWay?.value = 2
            if (selectionEnabled) {
                if (iv_z.visibility == View.GONE) {
                    iv_z.visibility = View.VISIBLE
                    iv_v.visibility = View.GONE
                } else {
                    iv_z.visibility = View.VISIBLE
                }
            }
        }
        tv_to_pay.setOnClickListener {
            // 600 ms 内的重复点击被忽略
            if (System.currentTimeMillis() - tv_to_pay.getLastClickTime() > 600) {
                tv_to_pay.setLastClickTime(System.currentTimeMillis())
                getViewModel()?.submitPay(this)
            }
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // The result comes back asynchronously through the payEnvInfo observer registered in
        // listenerViewModel.
        getViewModel()?.loadPayEnv()
        // A missing "count" extra shows 0.0. Double.toString gives no fixed decimals: 12.5 shows
        // as ¥12.5 and 12.0 as ¥12.0.
        val pay = intent.getDoubleExtra("count", 0.0)
        SpanUtils.with(tv_pay_money)
            .append("¥")
            .setFontSize(15, true)
            .append(pay.toString())
            .setFontSize(27, true)
            .create()
    }

    override fun listenerViewModel() {
        getViewModel()?.payEnvInfo?.observe(this, Observer {
            it ?: return@Observer
            // Both checks run independently. If both providers are null, both rows and the divider
            // are hidden, and payWay ends at 1 because the alipay branch runs last.
            if (it.wechatpay == null) {
                iv_z.visibility = View.VISIBLE
                layoutV.visibility = View.GONE
                view_line_hor.visibility = View.GONE
                getViewModel()?.payWay?.value = 2
                selectionEnabled = false
            }
            if (it.alipay == null) {
                iv_v.visibility = View.VISIBLE
                layoutZ.visibility = View.GONE
                view_line_hor.visibility = View.GONE
                getViewModel()?.payWay?.value = 1
                selectionEnabled = false
            }
        })
        // After a submit, the dialog asks the user to confirm the outcome. Both the positive and
        // the negative button call queryPayStatus, so the status is checked whichever button is
        // chosen.
        getViewModel()?.paySubmitted?.observe(this, Observer {
            CommonHintDialog2.create<String>(this)
                .setContent(getString(R.string.pay_back_tip))
                .setPositiveText(getString(R.string.pay_ok))
                .setNegativeText(getString(R.string.pay_cancel))
                .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
                .setListener(object : CommonHintDialog2.ClickListener<String> {
                    override fun onClickPositive(data: String?) {
                        getViewModel()?.queryPayStatus()
                    }

                    override fun onClickNegative(data: String?) {
                        getViewModel()?.queryPayStatus()
                    }

                    override fun onClickNegative() {
                        super.onClickNegative()
                    }
                })
                .build().show()
        })
        // The failure dialog has a single acknowledgement button and starts no further view model
        // call.
        getViewModel()?.payFailed?.observe(this, Observer {
            CommonHintDialog2.create<String>(this)
                .setContent(getString(R.string.pay_error_hint))
                .setSingleButton(true)
                .setPositiveText(getString(R.string.understood))
                .build().show()
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is forwarded unfiltered, so onWechatPayResult must pick out its own
        // result.
        getViewModel()?.onWechatPayResult(requestCode, resultCode, data)
    }
}
