/*
 * Holds one message-center entry: icon and title resource ids, type, mutable count, new flag and
 * last-message text.
 */
package com.zenbevio.travels.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MsgCenterBean(
        @DrawableRes val icons:Int,
        @StringRes val titles:Int,
        val type:Int,
        var sum:Int,
        var isNew:Boolean = true,
        var lastMsg: String = "暂无新消息"
    )
