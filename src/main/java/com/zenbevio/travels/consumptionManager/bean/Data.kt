/*
 * Pairs an integer guide amount with a list of route detail guide items.
 */
package com.zenbevio.travels.consumptionManager.bean

data class Data(
    val guide_amount: Int,
    val list: List<RouteDetailGuideItemBean>
)
