/*
 * Bundles guides, route service items and circle categories, with current_page, total_page and
 * size for paging.
 */
package com.zenbevio.travels.bean

data class TravelDesTinationBean(
    val guide_list: List<TraGuideList>,
    val current_page: Int,
    val route_service_list: List<RouteBeanItem>,
    val size: String,
    val total_page: Int,
    val travel_circle_category: List<TravelCircleCategory>
)
