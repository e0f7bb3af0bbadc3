/*
 * Toggles whether income amounts are shown when the user taps the control. It flips the showAmount
 * flag on the income adapter, saves the choice in the cache under "show_amount", updates the
 * amount text through UserCenterAdapter and then rebinds the income rows.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.view.View
import android.widget.TextView
import app.util.CacheManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.bean.UserCenterHead

class AmountToggleListener(
    private val incomeAdapter: UserCenterAdapter.IncomeAdapter,
    private val amountView: TextView,
    private val userCenterAdapter: UserCenterAdapter,
    private val holder: BaseViewHolder,
    private val head: UserCenterHead
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (incomeAdapter.showAmount) {
            incomeAdapter.showAmount = false
            CacheManager.getInstance().putBoolean("show_amount", false)

            userCenterAdapter.setAmountVisible(amountView, false)

        } else {
            incomeAdapter.showAmount = true
            CacheManager.getInstance().putBoolean("show_amount", true)

            userCenterAdapter.setAmountVisible(amountView, true)
        }
        // Runs after either branch, so each income row rebinds with the flag that was just set.
        incomeAdapter.notifyDataSetChanged()
    }
}
