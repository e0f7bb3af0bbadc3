/*
 * Hosts a two-page pager of sessions and contacts under a tab strip, plus a right-hand button that
 * toggles a popup menu. newInstance stores a flag in the arguments, and initView reads it to pick
 * the starting tab. initView also builds the pages through PagerFragmentFactory and creates the
 * menu. observeViewModel wires the button to that menu, so initView must run before the first
 * click, because mMenu is lateinit. Destroying the fragment also finishes its host activity.
 */
package com.zenbevio.travels.message.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.SimpleBaseFragment
import com.zenbevio.travels.R
import com.zenbevio.travels.message.vm.MsgCenterVM
import com.tencent.qcloud.tim.uikit.menu.Menu
import app.util.getLastClickTime
import app.util.setLastClickTime
import kotlinx.android.synthetic.main.tra_ac_message_center.*

@Route(path = "/message/center2")
class MsgCenterFragment : SimpleBaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(showMessage: Boolean): MsgCenterFragment {
            val fragment = MsgCenterFragment()
            val bundle = Bundle()
            bundle.putBoolean("show_message", showMessage)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val viewModel: MsgCenterVM? by lazy { createViewModel(this, clazz = MsgCenterVM::class.java) }
    private var showMessage = false
    private lateinit var mMenu: Menu

    override fun getLayoutId(): Int {
        return R.layout.tra_ac_message_center
    }

    override fun initView() {
        super.initView()

        // Without arguments showMessage keeps its default of false, so the sessions tab is shown.
        arguments?.let { _arguments ->
            showMessage = _arguments.getBoolean("show_message", false)
        }

        // The page count of 2 matches the factory's indices 0 and 1. The tab titles come from the
        // tra_tab_msg array in the next step.
        vp_msg_center.adapter = CommonFragmentAdapter(childFragmentManager, 2, PagerFragmentFactory)

        tab_msg_center.setViewPager(vp_msg_center, resources.getStringArray(R.array.tra_tab_msg))

        if (showMessage) {
            tab_msg_center.currentTab = 1
        } else {
            tab_msg_center.currentTab = 0
        }

        // The menu is anchored to the same iv_btn_right view whose clicks toggle it in
        // observeViewModel.
        mMenu = Menu(activity, iv_btn_right, 2)
    }


    override fun observeViewModel() {
        super.observeViewModel()

        val rightButton: View = iv_btn_right
        rightButton.setOnClickListener {
            // ignore clicks within 600 ms of the previous one
            if ((System.currentTimeMillis() - getLastClickTime(rightButton)) > 600) {
                // The timestamp is only updated when a click is accepted. After an accepted click
                // at 0 ms, a click at 400 ms is ignored, and one at 700 ms is accepted because 700
                // > 600.
                setLastClickTime(rightButton, System.currentTimeMillis());
                if (mMenu.isShowing()) {
                    mMenu.hide();
                } else {
                    mMenu.show();
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The host activity is closed together with this fragment, so the fragment is not left
        // behind an empty screen.
        activity?.finish()
    }

    // Any index other than 0 or 1 falls back to a new sessions page.
    private object PagerFragmentFactory : Function1<Int, Fragment> {
        override fun invoke(index: Int): Fragment {
            return when (index) {
                0 -> MsgSessionFragment()
                1 -> MsgContactsFragment.newInstance()
                else -> MsgSessionFragment()
            }
        }
    }
}
