package com.zenbevio.commonlib.bean

/**
 * app_id and content may be null, while icon, jump_url and type are always required.
 */
data class KingKong(
    val app_id: String?,// 小程序id
    val content: String?,// 副标题
    val icon: String,// 图标
    val jump_url: String,// 跳转路径（如果跳转小程序，则将原路径复制到此处，然后前端区分）
    val type: Int// 跳转类型：1-小程序，2-原生页面
)
