/*
 * Shows the guide pages in a ViewPager filled by GuideAdapter. It also records the "once_login"
 * flag in CacheManager as soon as the screen is created.
 */
package com.zenbevio.didong.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.util.CacheManager
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.didong.R
import com.zenbevio.didong.adaper.GuideAdapter

/**
 * 引导页界面
 *
 */
class GuideActivity : SimpleBaseActivity() {

    override fun getContentLayoutId(): Int = R.layout.activity_guide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is written at creation, before any page is viewed, so it stays set even if the
        // user leaves at once.
        CacheManager.getInstance().putBoolean("once_login", true)
        val mViewPager: ViewPager = findViewById(R.id.view_page)
        mViewPager.adapter = GuideAdapter()
    }

}
