/*
 * Shows the change-password screen with a lazily created ChangePasswordViewModel, which
 * BaseActivity receives through getViewModel. initListener routes the two clickable views to this
 * activity, and onClick picks the action by view id.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.view.View
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.ChangePasswordViewModel
import kotlinx.android.synthetic.main.user_activity_change_password.*

class ChangePasswordActivity : BaseActivity<ChangePasswordViewModel>(), View.OnClickListener {
    // by lazy creates the view model on the first getViewModel call, and every later call returns
    // that same instance.
    private val changePasswordViewModel by lazy {
        createViewModel(this, modelClass = ChangePasswordViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.user_activity_change_password

    override fun getViewModel(): ChangePasswordViewModel? = changePasswordViewModel

    override fun listenerViewModel() {
    }

    override fun initListener() {
        super.initListener()
        tv_changePassword_get_verification_code.setOnClickListener(this)
        btn_change_password.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
    }

    override fun onClick(v: View?) {
        // v is nullable, so a null view gives a null id, no branch matches and nothing happens.
        when (v?.id) {
            R.id.tv_changePassword_get_verification_code -> {
                // The code goes to the signed-in user's phone, never to the typed password.
                getViewModel()?.sendCaptcha(Common.getInstance().phone)
            }
        }
    }
}
