/*
 * A friend profile with invite figures; profitBean defaults to null and, being a var, can be set
 * after construction.
 */
package com.zenbevio.usercenter.bean

data class FriendBean(
    val avatar: String,
    val bonus_money: Int,
    val create_time: String,
    val identity_id: Int,
    val identity_type: Int,
    val invite_count: Int,
    val nickname: String,
    val phone: String,
    var profitBean: FriendProfitBean?= null,
    val remain_invite_day: Int,
    val remain_invite_content:String,
    val is_near_time: Int
)
