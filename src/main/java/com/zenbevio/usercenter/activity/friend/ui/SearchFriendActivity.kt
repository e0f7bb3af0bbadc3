/*
 * Sets up the shared search screen with two tabs, where position 0 is friends and any other
 * position is merchants. createFragment puts the starting keyword into the fragment's arguments.
 * onSearch and onTabSelected pass a keyword to the fragment at that position, so every
 * position-based override must agree on this mapping.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zenbevio.commonlib.base.BaseSearchActivity
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.usercenter.R

class SearchFriendActivity : BaseSearchActivity() {
    override fun getEmptyToastId(): Int = R.string.user_search_key_empty_hint

    override fun getHintResId(): Int = R.string.user_search_key_hint

    override fun getTabTitles(): Array<String> {
        // The index order here must match the positions used in createFragment and the casts
        // below.
        return Array(2) { "" }.apply {
            this[0] = getString(R.string.user_my_friend)
            this[1] = getString(R.string.user_my_merchant)
        }
    }

    override fun createFragment(position: Int, searchWord: String): Fragment {
        return if (position == 0) {
            SearchFriendFragment().apply {
                // The keyword is stored under the key "data" for the fragment to read.
                arguments = Bundle().apply { putString("data", searchWord) }
            }
        } else {
            SearchMerchantFragment().apply {
                arguments = Bundle().apply { putString("data", searchWord) }
            }

        }
    }

    override fun onSearch(fragment: Fragment, position: Int, searchWord: String) {
        if (position == 0) {
            (fragment as SearchFriendFragment).search(searchWord)
        } else {
            (fragment as SearchMerchantFragment).search(searchWord)
        }

    }

    override fun onTabSelected(fragment: Fragment, position: Int, searchWord: String) {
        // This matches onSearch, so switching tabs runs the current keyword again in the newly
        // shown tab.
        if (position == 0) {
            (fragment as SearchFriendFragment).search(searchWord)
        } else {
            (fragment as SearchMerchantFragment).search(searchWord)
        }
    }

    override fun setupTabLayout(tabLayout: SlidingTabLayout) {
        tabLayout.apply {
            setIndicatorColor(ContextCompat.getColor(this@SearchFriendActivity, R.color.color_theme1))
        }
    }
}
