/*
 * Confirmation screen shown after a referrer is bound, offering two ways out.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.view.View
import android.widget.ImageView
import app.navigation.Navigator
import app.util.setOnSingleClickListener
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.usercenter.R

/**
 * 校验推荐人绑定成功界面
 */
class ReferrerBindSuccessActivity : SimpleBaseActivity(), View.OnClickListener {
    
    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_referrer_bind_success
    }
    
    override fun initView() {
        super.initView()
        showBlackStatusBar()

        findViewById<ImageView>(R.id.iv_go_home).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.iv_go_my_ref).setOnSingleClickListener(this)
    }

    override fun onClick(v: View?) {
        // The home icon opens the home screen and then closes this one; the other icon only closes
        // it, returning to whatever screen lies beneath it in the task.
        when(v?.id) {
            R.id.iv_go_home -> {
                Navigator.navigateToHome(this)
                finish()
            }
            R.id.iv_go_my_ref -> {
                finish()
            }
        }
    }
}
