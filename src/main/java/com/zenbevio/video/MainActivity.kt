/*
 * Shows the vo_main_activity layout and, in initView, adds a new FindHomeFragment into the fl_root
 * container with one committed transaction.
 */
package com.zenbevio.video

import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.video.activity.home.ui.FindHomeFragment

class MainActivity : SimpleBaseActivity() {

    override fun getContentLayoutId() = R.layout.vo_main_activity

    override fun initView() {
        super.initView()

        val fragment = FindHomeFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_root, fragment)
            .commit()
    }
}
