/*
 * Holds one route service entry, including its distribution ID and purchasable flag.
 */
package com.zenbevio.travels.bean

data class RouteService(
    val can_be_purchased: String,//是否可购买
    val category: String,
    val destination: String,
    val img: Imgszs,
    val route_service_agent_id: Int,//线路服务分销ID
    val route_service_id: Int,//线路服务ID
    val route_title: String,
    val selling_price: String
)
