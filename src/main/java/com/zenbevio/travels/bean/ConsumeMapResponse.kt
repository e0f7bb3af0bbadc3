package com.zenbevio.travels.bean

/**
 * 消费地图
 */
data class ConsumeMapResponse(
    val current_expense_point: Int,
    val expire_time: String,
    val expire_time_content: String,
    val gift_list: List<Gift>?,

    val icon: String,
    val icon_gift: String,
    val medal_id: Int,

    /**
     * 下一个等级所需消费金
     */
    val next_expense_point: String,
    var status: Int,
    var state: Int,
    val total_expense_point: Int? = 0,
    val status_content: String,
    val title: String,
    val percent: Double = 0.0,
    val gift_num: String
)
