/*
 * Holds one route service listing: its agency price, agent count, route and owner ids, phone and
 * image. Eleven of its fourteen fields are strings.
 */
package com.zenbevio.travels.serviceManager.bean

data class ServiceXLItem (
    val agency_price: String,
    val agents_amount: Int,
    val avatar: String,
    val can_be_purchased: String,
    val destination: String,
    val img: Img,
    val is_my_self: Int,
    val name: String,
    val route_service_id: String,
    val route_title: String,
    val butler_user_id: String,
    val days: String,
    val phone: String,
    val user_id: String
)
