package com.zenbevio.usercenter.bean

/**
 * 通知消息
 */
data class UserNotice(
    val content: String,
    val jump_type: Int,
    val msg_id: Int,
    val msg_type: Int,
    val params: Params?,
    val push_time: Int,
    val title: String,
    val type: Int
)
