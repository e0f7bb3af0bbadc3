/*
 * Maps a pager position to a merchant page: 0 gives the unopened list, and any other position
 * gives the opened-shop list.
 */
package com.zenbevio.usercenter.activity.friend.ui

import androidx.fragment.app.Fragment

object MerchantsPageFactory : (Int) -> Fragment {
    override fun invoke(position: Int) =
        when (position) {
            0 -> {
                UnopenedMerchantFragment.newInstance()
            }
            else -> {
                ShopOpenedMerchantFragment.create()
            }
        }
}
