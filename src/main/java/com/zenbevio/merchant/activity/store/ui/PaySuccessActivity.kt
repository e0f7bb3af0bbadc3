/*
 * Confirmation page after payment whose only action returns to StoreManageActivity and closes this
 * screen.
 */
package com.zenbevio.merchant.activity.store.ui

import android.content.Intent
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.merchant.R
import kotlinx.android.synthetic.main.mer_activity_pay_success.*

/**
 * 支付成功页面
 */
class PaySuccessActivity : SimpleBaseActivity() {

    override fun getContentLayoutId() = R.layout.mer_activity_pay_success

    override fun initView() {
        super.initView()
        showBlackStatusBar()
    }

    override fun initListener() {
        super.initListener()
        //点击去商户后台
        layout_go_store.setOnClickListener {
            startActivity(Intent(this, StoreManageActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses an existing StoreManageActivity in the task and
                // finishes the activities above it, rather than stacking a new copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
            finish()
        }
    }

}
