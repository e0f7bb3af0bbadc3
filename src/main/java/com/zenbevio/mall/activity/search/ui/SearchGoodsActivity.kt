/*
 * Hosts a two-tab search screen on top of BaseSearchActivity, whose hooks supply the tab titles,
 * hint, empty-keyword toast and tab indicator colour. Tab 0 is the goods list and tab 1 the shop
 * list. createFragment builds each tab with the keyword, and later tab switches or new searches
 * hand the current keyword to that fragment's performSearch.
 */
package com.zenbevio.mall.activity.search.ui

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zenbevio.commonlib.base.BaseSearchActivity
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.mall.R

class SearchGoodsActivity : BaseSearchActivity() {
    override fun getTabTitles(): Array<String> {
        return arrayOf(getString(R.string.mall_goods), getString(R.string.mall_shop))
    }

    override fun getHintResId(): Int {
        return R.string.mall_search_hint
    }

    override fun getEmptyToastId(): Int {
        return R.string.mall_search_hint
    }

    /**
     * Any position other than 0 yields a shop fragment. The keyword travels under "data" in the
     * arguments bundle, which both fragments pass to initArguments.
     */
    override fun createFragment(position: Int, key: String): Fragment {
        return if (position == 0) {
            SearchGoodsFragment().apply {
                val bundle = Bundle().apply {
                    putString("data", key)
                }
                arguments = bundle
            }
        } else {
            SearchShopFragment().apply {
                val bundle = Bundle().apply {
                    putString("data", key)
                }
                arguments = bundle
            }
        }
    }

    /**
     * The casts assume the fragment at each position is the type createFragment made for it; a
     * mismatch throws ClassCastException.
     */
    override fun onTabSelected(fragment: Fragment, position: Int, key: String) {
        if (position == 0) {
            (fragment as SearchGoodsFragment).performSearch(key)
        } else {
            (fragment as SearchShopFragment).performSearch(key)
        }
    }

    override fun onSearch(fragment: Fragment, position: Int, key: String) {
        if (position == 0) {
            (fragment as SearchGoodsFragment).performSearch(key)
        } else {
            (fragment as SearchShopFragment).performSearch(key)
        }
    }

    override fun setupTabLayout(tab: SlidingTabLayout) {
        tab.setIndicatorColor(ContextCompat.getColor(this, R.color.color_theme1))
    }
}
