/*
 * Dismisses the user notice by storing its msg_id in the cache under "user_notice_id" and hiding
 * the notice layout in the bound row.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.view.View
import app.util.CacheManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.UserCenterHead
import com.zenbevio.usercenter.bean.UserNotice

class NoticeDismissListener(private val notice: UserNotice, private val adapter: UserCenterAdapter,
                            private val holder: BaseViewHolder, private val head: UserCenterHead) : View.OnClickListener {

    override fun onClick(v: View?) {
        CacheManager.getInstance().put("user_notice_id", notice.msg_id)
        // Only this row's view is hidden here; no adapter data is changed or rebound.
        holder.setGone(R.id.rl_notice, true)
    }
}
