/*
 * Opens the target of one expense entry on tap by passing the expense's type, url, function and
 * app_id to Common.goTarget.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.bean.MyExpense

class MyExpenseClickListener(private val view: View, private val adapter: UserCenterAdapter.MyExpenseAdapter, private val expense: MyExpense) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Both the check and the stored time use the view passed to the constructor, not the
        // clicked v, so the delay is tied to that view.
        if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
            view.setLastClickTime(System.currentTimeMillis())
            Common.instance.goTarget(
                adapter.context,
                expense.type,
                expense.url,
                expense.function,
                expense.app_id
            )
        }
    }
}
