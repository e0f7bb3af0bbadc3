package com.zenbevio.travels.bean

/**
 * 消费地图领取奖励
 */
data class ConsumePrizeResponse(
    val gift_field: String,
    val `gift_title`: String,
    val id: Int,
    val sum: Int,
    val type: Int
)
