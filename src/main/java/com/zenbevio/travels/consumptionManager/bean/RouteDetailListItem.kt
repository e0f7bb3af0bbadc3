/*
 * Holds one route entry: an image, two ids, a title, the selling price as text and an owner type.
 */
package com.zenbevio.travels.consumptionManager.bean

data class RouteDetailListItem(
    val img: ImgX,
    val route_service_agent_id: String,
    val route_service_id: String,
    val route_title: String,
    val selling_price: String,
    val owner_type: Int
)
