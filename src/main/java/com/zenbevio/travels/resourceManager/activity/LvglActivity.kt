/*
 * Shows a four-tab pager of LLvGLFragment lists, each built from a status string, with tab titles
 * bound through a SlidingTabLayout. initView wires the title bar's back button, the pager adapter
 * and the indicator. The view model is a plain BaseViewModel, created lazily on the first
 * getViewModel call.
 */
package com.zenbevio.travels.resourceManager.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.travels.R
import com.zenbevio.travels.resourceManager.fragment.LLvGLFragment

class LvglActivity : BaseActivity<BaseViewModel>() {

    class BackClickListener(
        private val view: View,
        private val activity: LvglActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Taps within 600 ms of the last recorded one are ignored, so a quick double tap calls
            // finish only once. The click time is recorded before finishing.
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                activity.finish()
            }
        }
    }

    object TabFragmentFactory : (Int) -> Fragment {
        override fun invoke(position: Int): Fragment {
            // Positions 0 to 3 follow the tab title order. Any other position falls back to
            // "inOperation", so position 4 would repeat the first tab.
            return when (position) {
                0 -> LLvGLFragment.newInstance("inOperation")
                1 -> LLvGLFragment.newInstance("notOperation")
                2 -> LLvGLFragment.newInstance("review")
                3 -> LLvGLFragment.newInstance("failure")
                else -> LLvGLFragment.newInstance("inOperation")
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_lvgl_activity
    }

    override fun initView() {
        super.initView()
        //黑色状态栏
        showBlackStatusBar()
        val titleView =
            findViewById<TitleBarView>(R.id.title_bar)
        val leftImageView = titleView.leftImageView
        leftImageView?.setOnClickListener(BackClickListener(leftImageView, this))
        //设置适配器.
        val viewPager: ViewPager = findViewById(R.id.tra_vp_search)
        // The page count 4 must match the factory cases and the four titles given to the
        // indicator.
        viewPager.adapter = CommonFragmentAdapter(
            supportFragmentManager,
            4,
            TabFragmentFactory
        )
        val slideIndicator: SlidingTabLayout =
            findViewById(R.id.tra_view_sliding_tab)
        // This title order must line up with the TabFragmentFactory positions.
        slideIndicator.setViewPager(
            findViewById(R.id.tra_vp_search),
            arrayOf("运营中", "待上架", "审核中", "已失效")
        )
    }

    override fun getViewModel(): BaseViewModel? {
        return viewModelLazy.value
    }

    override fun listenerViewModel() {

    }

    /**
     * No view model exists until getViewModel first reads this value.
     */
    private val viewModelLazy = lazy { createViewModel(this, clazz = BaseViewModel::class.java) }
}
