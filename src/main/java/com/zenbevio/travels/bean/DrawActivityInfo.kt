package com.zenbevio.travels.bean

/**
 * 活动返回
 * draw_activity_button:String 活动按钮文字
 * draw_consume_yellow_scallop：Int 抽奖消耗黄扇贝数量
 * is_lock_draw_activity:Int 是否锁定
 * partial_award_list：List  部分奖励列表
 * participate_amount：Int  总参与人数
 * remaining_available_yellow_scallop:Int 剩余可用黄扇贝数量
 */
data class DrawActivityInfo (
    val draw_activity_button:String,
    val draw_consume_yellow_scallop:Int,
    val is_lock_draw_activity:Int,
    val partial_award_list:List<PartialAward>?,
    val participate_amount:Int, //总参与人数
    val remaining_available_yellow_scallop:Int
)
