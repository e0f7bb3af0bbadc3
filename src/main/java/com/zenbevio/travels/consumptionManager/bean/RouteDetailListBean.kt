/*
 * Holds one page of route results; unlike RouteDetailGuideBean, size here is an Int, not a String.
 */
package com.zenbevio.travels.consumptionManager.bean

data class RouteDetailListBean(
    val current_page: Int,
    val `data`: RouteDetailList,
    val size: Int,
    val total_page: Int
)
