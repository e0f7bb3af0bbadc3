/*
 * Opens the target of one income entry on tap, after the 600 ms per-view check.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.bean.Income

class IncomeClickListener(private val view: View, private val adapter: UserCenterAdapter.IncomeAdapter, val income: Income) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A tap exactly 600 ms after the last recorded one is still ignored, because the test is
        // strictly greater than.
        if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
            view.setLastClickTime(System.currentTimeMillis())

            Common.instance.goTarget(
                adapter.context,
                income.type,
                income.url,
                income.profit_type,
                income.profit_type
            )
        }
    }


}
