/*
 * Immutable data class for one route entry; prices and purchasability are held as strings, not
 * numbers.
 */
package com.zenbevio.commonlib.bean

data class GjdllxList(
    val can_be_purchased: String,
    val category: String,
    val destination: String,
    val img: Img,
    val route_service_agent_id: Int,
    val route_service_id: Int,
    val route_title: String,
    val selling_price: String,
    val owner_type : Int
)
