/*
 * Shows a title bar whose back button closes the host activity, above a pager of four tabs. Each
 * tab is a list fragment built by TabFragmentFactory from a status key. initView gives the pager
 * its adapter and then binds the tab strip to that same pager with four titles, so the page count,
 * the factory branches and the titles must stay aligned.
 */
package com.zenbevio.travels.tourDesManager.fragment

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.travels.R
import com.zenbevio.travels.resourceManager.fragment.LLvGLFragment

class LxManagerHomeFragment : BaseFragment<BaseViewModel>() {
    override fun initView() {
        super.initView()

        requireView().findViewById<TitleBarView>(R.id.title_bar).backImageView?.setOnClickListener {
            activity?.finish()
        }

        // Passing 4 as the page count means only indexes 0 to 3 reach the factory.
        requireView().findViewById<ViewPager>(R.id.tra_vp_search).adapter = CommonFragmentAdapter(childFragmentManager, 4, TabFragmentFactory)

        // The titles map to pages by position, so the first title's page loads "inOperation".
        requireView().findViewById<SlidingTabLayout>(R.id.tra_view_sliding_tab).setViewPager(requireView().findViewById<ViewPager>(R.id.tra_vp_search), arrayOf("运营中", "待上架", "审核中", "已失效"))


    }


    /**
     * Lazy, so the ViewModel is created when getViewModel first asks for it.
     */
    private val vm: BaseViewModel? by lazy {
        createViewModel(this, clazz = BaseViewModel::class.java)
    }



    override fun getLayoutId() = R.layout.tra_lvgl_activity
    override fun getViewModel(): BaseViewModel? {
        return vm
    }
    override fun bindData() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    object TabFragmentFactory : Function1<Int, Fragment> {
        /**
         * Any index outside 0 to 3 falls back to the "inOperation" page instead of throwing.
         */
        override fun invoke(index: Int): Fragment = when(index) {
            0 -> LLvGLFragment.factory("inOperation")
            1 -> LLvGLFragment.factory("notOperation")
            2 -> LLvGLFragment.factory("review")
            3 -> LLvGLFragment.factory("failure")
            else -> LLvGLFragment.factory("inOperation")
        }

    }
}
