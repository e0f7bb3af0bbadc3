/*
 * Displays a fixed tips layout whose button simply finishes the activity. When it is started with
 * an int extra "type" equal to 1, the title and tip text switch to the balance-conversion wording.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.usercenter.R

class WithdrawalTipsActivity : SimpleBaseActivity() {
    override fun getContentLayoutId(): Int = R.layout.user_activity_withdrawal_tips
    override fun initListener() {
        super.initListener()
        findViewById<Button>(R.id.btn_return_wallet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // A missing extra or any other value keeps the layout's default title and tip.
        if (intent.hasExtra("type") && intent.getIntExtra("type", 0) == 1) {
            findViewById<TitleBarView>(R.id.title_bar).setTitle(getString(R.string.user_balance_convert_dd))
            findViewById<TextView>(R.id.tv_tips).text = getString(R.string.user_balance_convert_success_tip)
        }
    }
}
