/*
 * Shows a switch for personalised recommendations, whose state is stored in CacheManager under the
 * key individuation_PUSH. initView loads the saved value, and the switch listener writes every
 * change back.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.widget.CompoundButton
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.usercenter.R
import app.util.CacheManager
import kotlinx.android.synthetic.main.user_activity_individuation_push.*

/**
 * 个性化推荐
 * */
class IndividuationPushActivity : SimpleBaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_individuation_push
    }

    override fun initListener() {
        super.initListener()

        //滑动丝带button
        btnSwitch.setOnCheckedChangeListener(PushSwitchListener)
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        // With no saved value, the switch starts checked.
        val pushEnabled =  CacheManager.getInstance().getBoolean("individuation_PUSH",true)

        btnSwitch.isChecked = pushEnabled
    }

    // A stateless singleton, so no activity reference is held. It stores the new state immediately
    // on each toggle.
    private object PushSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

            CacheManager.getInstance().put("individuation_PUSH" ,isChecked)
        }


    }
}
