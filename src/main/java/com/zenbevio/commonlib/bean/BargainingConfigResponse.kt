package com.zenbevio.commonlib.bean

/**
 * #Describe 集市配置信息
 */
data class BargainingConfigResponse(
    val bargaining_ladder_percentage: List<Int>,    // 1~4阶梯降价百分比，等额的
    val help_percentage: String,                    // 助力佣金百分比
    val low_price_percentage: String,               // 低于原价限额百分比
    val not_low_good_origin_price: String,          // 不能低于多少
)
