/*
 * Maps a tab position to a new list fragment, and can be passed wherever an (Int) -> Fragment is
 * expected.
 */
package com.zenbevio.travels.favorite.ui

import androidx.fragment.app.Fragment

object PageFactory : (Int) -> Fragment {
    fun createFragment(position: Int): Fragment {
        // Positions outside 0 to 3 fall back to a commodity page, and each call builds a new
        // instance.
        return when (position) {
            0 -> CommodityFragment()
            1 -> StoreFragment()
            2 -> ButlerFragment()
            3 -> LineFragment()
            else -> CommodityFragment()
        }
    }

    // 实现 invoke 操作符，使得 PageFactory 可以像函数一样被调用
    override fun invoke(position: Int): Fragment {
        return createFragment(position)
    }
}
