/*
 * Holds one consumption order as plain values; prices, counts, days and ids stay strings, so
 * callers do any parsing or arithmetic.
 */
package com.zenbevio.travels.consumptionManager.bean

/**
 * The status fields, refund total, phone and butler id are var and can change in place, which also
 * changes equals and hashCode.
 */
data class ConOrderItemBean(
    val avatar: String,
    val destination: String,
    val img: String,
    val name: String,
    val order_no: String,
    val packages_purchased: String,
    val pay_price: String,
    val people_of_number: String,
    val route_title: String,
    val seller_price: String,
    val total_price: String,
    val travel_date: String,
    val actual_price: String,
    var status_text: String,
    var status: Int,
    var refund_total: String,
    var order_status: Int,
    var phone: String,// 手机号
    val days: String,// 游玩天数
    var butler_user_id: String,// 管家id
    var travel_status: Int,
    val guide_user_id: String,// 导游id
    val owner_type: Int,
    val travel_agency_user_id: String, // 旅行社
    val travel_agency_name: String,
    val travel_agency_pic: String,
    val travel_agency_guide_fee: String,

    )
