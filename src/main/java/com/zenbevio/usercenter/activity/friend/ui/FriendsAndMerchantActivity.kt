/*
 * Hosts two tabs, friends and merchants, whose fragments are kept in one container and switched by
 * show and hide, not replaced. Each tab click sets its alpha style, calls toMain with the new and
 * the previous tag, then records the new tag. Fragments are looked up by tag first, so an existing
 * instance is reused rather than added twice. The starting tab comes from the "position" extra.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.usercenter.R
import app.util.setOnSingleClickListener
import kotlinx.android.synthetic.main.user_activity_friend_and_merchant.*

/**
 * 我的好友和我的扶持店铺/我的商家
 */
@Route(path = "/user/friendAndMerchant")
class FriendsAndMerchantActivity : SimpleBaseActivity(), View.OnClickListener {

    private val friendTabTag = "myFriend"

    private val merchantTabTag = "myMerchant"

    /**
     * 当前Fragment的tag
     */
    private var currentTabTag = ""

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_friend_and_merchant
    }

    override fun initListener() {
        super.initListener()

        user_tv_my_friend.setOnSingleClickListener(this)
        user_tv_my_merchant.setOnSingleClickListener(this)
        user_iv_search.setOnSingleClickListener(this)

        // Position 1 selects the merchant tab; a missing extra or any other value selects the
        // friend tab.
        val position = intent?.getIntExtra("position", 0) ?: 0
        if (position == 1) {
            // A simulated tap sends the starting tab through the same click path as a user tap.
            user_tv_my_merchant.performClick()
        } else {
            user_tv_my_friend.performClick()
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_tv_my_friend -> {
                updateTabStyle(true)
                toMain(friendTabTag, currentTabTag)
                // Updated only after toMain, so toMain still sees the tab being left.
                currentTabTag = friendTabTag
            }
            R.id.user_tv_my_merchant -> {
                updateTabStyle(false)
                toMain(merchantTabTag, currentTabTag)
                currentTabTag = merchantTabTag
            }
            R.id.user_iv_search ->{
                startActivity(Intent(this, SearchFriendActivity::class.java))
            }

        }
    }

    // The selected tab is drawn fully opaque and the other at 0.32 alpha.
    private fun updateTabStyle(isFirst: Boolean) {
        if (isFirst) {
            user_tv_my_friend.alpha = 1f
            user_tv_my_merchant.alpha = 0.32f
        } else {
            user_tv_my_friend.alpha = 0.32f
            user_tv_my_merchant.alpha = 1f
        }
    }


    private fun toMain(toTagId: String, lastTagId: String) {
        // A repeated tap on the active tab does nothing.
        if (toTagId == lastTagId) return
        val transaction = supportFragmentManager.beginTransaction()
        var toFragment: Fragment? = supportFragmentManager.findFragmentByTag(toTagId)
        if (toFragment == null) {
            toFragment = when (toTagId) {
                friendTabTag -> FriendsFragment.create()
                merchantTabTag -> MerchantsFragment.newInstance()
                else -> {
                    // An unknown tag returns before commit, discarding the started transaction.
                    return
                }
            }
            transaction.add(R.id.user_fl_fragment_content, toFragment, toTagId)
        }
        val lastFragment = supportFragmentManager.findFragmentByTag(
            lastTagId.ifEmpty { if (toTagId == friendTabTag) merchantTabTag else friendTabTag }
        )
        if (lastFragment != null) {
            transaction.hide(lastFragment)
        }
        // commitAllowingStateLoss lets the switch commit even after the activity's state has been
        // saved.
        transaction.show(toFragment).commitAllowingStateLoss()
    }
}
