/*
 * Holds one friend's today and total profit figures as strings, plus a mutable position field.
 */
package com.zenbevio.usercenter.bean

data class FriendProfitBean(
    val source_identity_id: Int,
    val today_blue_scallop: String,
    val today_money: String,
    val total_blue_scallop: String,
    val total_money: String,
    var position:Int
)
