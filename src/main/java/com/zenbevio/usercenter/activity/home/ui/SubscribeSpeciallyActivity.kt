/*
 * Shows the user_activity_subscribe_specially layout and adds no behavior beyond
 * SimpleBaseActivity.
 */
package com.zenbevio.usercenter.activity.home.ui

import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.usercenter.R

class SubscribeSpeciallyActivity : SimpleBaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_subscribe_specially
    }
}
