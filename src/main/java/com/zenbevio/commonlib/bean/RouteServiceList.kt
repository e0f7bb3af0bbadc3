/*
 * Immutable route summary with nested guides and an image; route_service_id is a String here,
 * unlike RouteService.
 */
package com.zenbevio.commonlib.bean

data class RouteServiceList(
        val days: Int,
        val destination: String,
        val guide_amount: String,
        val guide_list: List<GuideX>,
        val img: Img,
        val route_service_id: String,
        val route_title: String,
        val selling_price: String
)
