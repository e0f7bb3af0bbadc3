package com.zenbevio.usercenter.bean

/**
 *desc   : 更新版本 bean对象
 */
data class UpdateVersionResponse(
    val desc: String,
    val is_force: String,
    val is_update: Int,
    val url: String,
    val version: String
)
