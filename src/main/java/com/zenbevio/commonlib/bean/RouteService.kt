/*
 * Immutable value holder; equals, hashCode and copy use all five fields.
 */
package com.zenbevio.commonlib.bean

data class RouteService(
        val app_id: String,
        val image_url: String,
        val jump_url: String,
        val route_service_id: Int,
        val type: Int
)
