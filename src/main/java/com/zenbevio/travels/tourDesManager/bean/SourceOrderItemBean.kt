/*
 * Holds one order in summary form: route, contact, travel time and its Specification1 entries.
 */
package com.zenbevio.travels.tourDesManager.bean

data class SourceOrderItemBean(
    val img: String,
    val is_myself: Int,
    val name: String,
    val order_no: String,
    val phone: String,
    val route_title: String,
    val specification: List<Specification1>,
    val travel_time: String
)
