/*
 * Holds one service order as an immutable Kotlin data class, so equality, hashCode, toString and
 * copy are generated from all of its constructor properties.
 */
package com.zenbevio.travels.serviceManager.bean

import com.zenbevio.travels.bean.TravelerBean

/**
 * Every property is non-nullable and has no default, so all of them must be given when an instance
 * is built. Prices, fees, times and counts such as days are kept as String and are not parsed
 * here. Status, process and flag values are plain Int codes.
 */
data class ServiceOrderInfoBean(
    val agent_specification: List<Specification>,
    val avatar: String,
    val butler_user_id: String,
    val category: String,
    val create_time: String,
    val destination: String,
    val img: String,
    val income_money: String,
    val leave_comments: String,
    val name: String,
    val order_no: String,
    val order_status: Int,
    val order_time: String,
    val actual_price: String,
    val pay_time: String,
    val people_of_number: Int,
    val phone: String,
    val refund_total: String,
    val route_title: String,
    val seller_price: String,
    val specification: List<Specification>,
    val status_text: String,
    val total_price: String,
    val travel_time: String,
    val process_status: Int,
    val is_myself: Int,
    val resource_phone: String,
    val days: String,
    val user_id: String,
    val travel_agency_phone: String,
    val owner_type: Int,
    val traveler_list: List<TravelerBean>,

    val is_has_other_guide: Int,
    val travel_agency_guide_user_id: String,
    val travel_agency_guide_name: String,
    val travel_agency_guide_avatar: String,
    val travel_agency_guide_phone: String,
    val travel_agency_guide_fee: String,
    val contact_number: String,
    val contact_name: String
)
