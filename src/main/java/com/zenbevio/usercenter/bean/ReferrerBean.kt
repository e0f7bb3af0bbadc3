package com.zenbevio.usercenter.bean

/**
 * 推荐人信息
 */
data class ReferrerBean(
    val account: String,
    val apple_union_id: String,
    val area: String,
    val avatar: String,
    val create_time: Int,
    val email: String,
    val id: Int,
    val invite_code: String,
    val name: String,
    val open_id: String,
    val phone: String,
    val status: Int,
    val union_id: String,
    val vx_open_id: String,
    val vx_union_id: String
)
