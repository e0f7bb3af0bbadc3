/*
 * Account management menu. Three entries open the change-phone, change-password and cancel-account
 * screens, and this activity's single onClick routes each tap by view id.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.usercenter.R

/**
 * 账号管理
 */
class AccountManageActivity : SimpleBaseActivity(), View.OnClickListener {

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_account_manage
    }

    /**
     * The activity itself listens to all three views, so onClick needs a branch for every id
     * registered here.
     */
    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_changePhone).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_changePassword).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel_account).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
    }

    /**
     * Each branch starts its screen with a plain Intent that carries no extras, and it does not
     * finish this activity. The password entry opens RetrievePasswordActivity, and any other id
     * does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_changePhone -> {
                startActivity(
                    Intent(
                        this,
                        ChangePhoneActivity::class.java
                    )
                )
            }
            R.id.tv_changePassword -> {
                startActivity(
                    Intent(
                        this,
                        RetrievePasswordActivity::class.java
                    )
                )
            }
            R.id.tv_cancel_account -> {
                startActivity(
                    Intent(
                        this,
                        CancelAccountActivity::class.java
                    )
                )
            }
            else -> {}
        }
    }
}
