/*
 * Pairs a list of route entries with route_amount, which is stored apart from the list, so nothing
 * here ties it to list.size.
 */
package com.zenbevio.travels.consumptionManager.bean

data class RouteDetailList(
    val list: List<RouteDetailListItem>,
    val route_amount: Int
)
