/*
 * Holds one page of route services plus the current page number and the total page count.
 */
package com.zenbevio.travels.bean

data class TravelChangeTinationBean(
    val current_page: Int,
    val route_service_list: List<RouteService>,
    val size: String,
    val total_page: Int
)
