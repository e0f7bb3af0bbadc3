/*
 * Plain data holder for one bargaining item; all of its fields are read-only except status, which
 * can be reassigned after construction.
 */
package com.zenbevio.commonlib.bean

/**
 * Most amounts are Strings and must be parsed before arithmetic, while reduced_percentage and
 * friend_help_bargaining_total_price are already Doubles.
 */
data class ReductionInfoBean(
    val bargaining_id: Int,
    val buy_type: Int,
    val good_id: Int,
    val goods_price: String,
    val img: String,
    val not_bargaining_buy_price: String,
    val reduced_percentage: Double,
    val reduced_price: String,
    val remaining_price: String,
    val remaining_time: Long,
    val sku_name: String,
    var status: Int,
    val stock: String,
    val total_remaining_price: String,
    val type: Int,
    val use_people_amount: String,
    val friend_help_bargaining_total_price: Double,
    val remaining_order_days: String
)
