/*
 * Opens the web page attached to a user notice when it is tapped, by passing notice.params?.url to
 * Common.startWeb. That url is null whenever params is null.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.bean.UserCenterHead
import com.zenbevio.usercenter.bean.UserNotice

class NoticeClickListener(private val notice: UserNotice, private val adapter: UserCenterAdapter,
                          private val holder: BaseViewHolder, private val head: UserCenterHead) : View.OnClickListener {

    override fun onClick(v: View?) {

        Common.instance.startWeb(adapter.context, notice.params?.url)
    }
}
