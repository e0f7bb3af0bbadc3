package com.zenbevio.travels.bean

/**
 * 我的-登录成功后我的首页信息
 */
data class Function(
    val count: String,//统计数值
    val title: String,//标题
    val type: Int,
    val url: String
)
