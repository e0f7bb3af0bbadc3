/*
 * Wraps one paged response: current and total page numbers, a size kept as a String, and a Data
 * payload.
 */
package com.zenbevio.travels.consumptionManager.bean

data class RouteDetailGuideBean(
    val current_page: Int,
    val `data`: Data,
    val size: String,
    val total_page: Int
)
