package com.zenbevio.usercenter.bean

/**
 *desc   : 设置城市运营中心/服务中心 返回字段
 */
data class SetCenterBean(
    val type: Int,
    val name: String,
    val is_inherit: Int,
    val identity_type: Int
)
