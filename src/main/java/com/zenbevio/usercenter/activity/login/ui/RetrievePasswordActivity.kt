/*
 * Hosts a two-tab screen that swaps the phone and email password-retrieval fragments in one
 * container. A tab click selects its label, moves the indicator under it and calls upDateFragment.
 * On first use upDateFragment adds the target fragment, then it hides the other fragment and shows
 * the target. currentTag records the visible fragment; it is used to skip repeat clicks and to
 * forward touch events to that fragment.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.util.setOnSingleClickListener
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.usercenter.R
import kotlinx.android.synthetic.main.user_activity_retrieve_password.*

class RetrievePasswordActivity : SimpleBaseActivity(), View.OnClickListener {

    private val phoneTag = "phone_tag"
    private val emailTag = "email_tag"
    // Tag of the fragment now shown; it stays null until the first switch, which initListener
    // triggers.
    private var currentTag: String? = null

    override fun getContentLayoutId(): Int = R.layout.user_activity_retrieve_password

    override fun initListener() {
        super.initListener()
        showBlackStatusBar()
        user_tv_retrieve_phone_pw.setOnSingleClickListener(this)
        // Simulates a tap so the phone fragment is shown and its tab selected as soon as the
        // screen opens.
        user_tv_retrieve_phone_pw.performClick()
        user_tv_retrieve_email_pw.setOnSingleClickListener(this)
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.user_tv_retrieve_phone_pw -> {
                    showPhoneFragment()
                    user_tv_retrieve_phone_pw.isSelected = true
                    user_tv_retrieve_email_pw.isSelected = false
                }
                R.id.user_tv_retrieve_email_pw -> {
                    showEmailFragment()
                    user_tv_retrieve_email_pw.isSelected = true
                    user_tv_retrieve_phone_pw.isSelected = false
                }
            }
            // Constrains the indicator's start and end to the tapped view so that it sits under
            // that tab.
            val params = user_view_indicator.layoutParams as ConstraintLayout.LayoutParams
            params.startToStart = it.id
            params.endToEnd = it.id
            user_view_indicator.layoutParams = params
        }
    }


    private fun showEmailFragment() {
        val toTag = emailTag
        if (toTag == currentTag) return
        upDateFragment(toTag)
    }

    private fun showPhoneFragment() {
        val toTag = phoneTag
        if (toTag == currentTag) return
        upDateFragment(toTag)
    }

    private fun upDateFragment(toTag: String) {
        // 忽略状态丢失 的异常
        val beginTransaction = supportFragmentManager.beginTransaction()
        var toFragment = supportFragmentManager.findFragmentByTag(toTag)
        if (toFragment == null) {
            when (toTag) {
                phoneTag -> {
                    toFragment = RetrievePhonePasswordFragment.newInstance()
                    beginTransaction.add(R.id.user_fl_retrieve_content, toFragment, phoneTag)
                }

                emailTag -> {
                    toFragment = RetrieveEmailPasswordFragment.newInstance()
                    beginTransaction.add(R.id.user_fl_retrieve_content, toFragment, emailTag)
                }
            }
        }
        (currentTag ?: if (toTag == phoneTag) emailTag else phoneTag).let {
            val fragment = supportFragmentManager.findFragmentByTag(it)
            if (fragment != null) {
                beginTransaction.hide(fragment)
            }
        }
        beginTransaction.show(toFragment!!)
        currentTag = toTag
        // Commits even after the state has been saved, so a switch made then can be lost on
        // restore instead of throwing.
        beginTransaction.commitAllowingStateLoss()
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Passes every touch to the visible fragment before normal dispatch, so that fragment can
        // react, for example by clearing focus.
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(currentTag)
        if (fragment is BaseFragment<*>) {
            fragment.handleTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }
}
