/*
 * Opens the target of one commonly used function on tap, after the same 600 ms per-view check as
 * the other entry listeners.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.bean.CommonlyFunction

class CommonlyUsedClickListener(private val view: View, private val adapter: UserCenterAdapter.CommonlyUsedAdapter, private val function: CommonlyFunction) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
            // The time is recorded before navigating, so a second tap that arrives while the
            // target opens falls inside the window and is dropped.
            view.setLastClickTime(System.currentTimeMillis())
            Common.instance.goTarget(
                adapter.context,
                function.type,
                function.url,
                function.function,
                function.app_id
            )
        }
    }
}
