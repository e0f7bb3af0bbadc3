package com.zenbevio.travels.bean

/**
 * 描述 : 好友列表
 */
data class FriendList(
    val avatar: String,/*好友头像*/
    val nickname: String,/*好友昵称*/
    val user_id: Int//好友用户id
)
