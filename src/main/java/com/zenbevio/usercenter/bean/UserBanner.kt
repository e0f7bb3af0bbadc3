package com.zenbevio.usercenter.bean

/**
 * 用户中心Banner
 */
data class UserBanner(
    val function: String?,
    val app_id: String,
    val icon: String,
    val type: Int,
    val url: String
)
