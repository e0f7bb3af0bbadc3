package com.zenbevio.commonlib.bean

import java.io.Serializable

/**
 * 点赞用户信息
 */
data class LikeUserData(
    val name: String,
    val user_id: Int,
    val vx_u_id: Int//微信好友id
) : Serializable
