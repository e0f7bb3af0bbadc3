/*
 * Holds one resource order's full detail as immutable values: order number, status code with its
 * text, route, traveller contact, travel time, price totals and a list of Specifications entries.
 */
package com.zenbevio.travels.tourDesManager.bean

/**
 * Equality, hashing and copy come from the data class over every field.
 */
data class SourceOrderDetailBean(
    val avatar: String,
    val create_time: String,
    val days: Int,
    val destination: String,
    val img: String,
    val income_money: Double,
    val name: String,
    val order_no: String,
    val order_status: Int,
    val order_time: String,
    val people_of_number: Int,
    val phone: String,
    val resource_total_price: Double,
    val route_title: String,
    val service_total_price: Double,
    val specification: List<Specifications>,
    val status_text: String,
    val travel_people_name: String,
    val travel_people_phone: String,
    val travel_time: String,
    val is_myself:Int
)
