package com.zenbevio.travels.bean

/**
 * Describe : 我的-我的-我的资产-获取我的资产列表
 */
data class FinancialTypeList(
    val type: String,//类型
    val title: String,//标题
    var num: Double,//数量
    val url: String
)
