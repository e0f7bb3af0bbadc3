/*
 * Account-cancellation screen that reuses SettingViewModel but observes nothing. Its only action
 * is the cancel button, whose clicks go through ConfirmClickListener.
 */
package com.zenbevio.usercenter.activity.login.ui

import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.SettingViewModel
import kotlinx.android.synthetic.main.user_activity_cancel_account.*

class CancelAccountActivity : BaseActivity<SettingViewModel>() {


    override val viewModel: SettingViewModel? by lazy { createViewModel(this, modelClass = SettingViewModel::class.java) }

    override fun getContentLayoutId(): Int = R.layout.user_activity_cancel_account
    override fun listenerViewModel() = Unit
    override fun initListener() {
        super.initListener()
        // The listener uses the button for click timing and this activity for the dialog and the
        // view model.
        user_bt_cancel_account.setOnClickListener(ConfirmClickListener(user_bt_cancel_account, this))
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
    }
}
