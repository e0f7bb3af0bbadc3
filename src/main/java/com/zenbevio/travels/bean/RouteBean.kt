/*
 * Holds one page of route listings plus the current and total page counters.
 */
package com.zenbevio.travels.bean

data class RouteBean(
    val current_page: Int,
    val list: List<RouteBeanItem>,
    val size: String,
    val total_page: Int
)
