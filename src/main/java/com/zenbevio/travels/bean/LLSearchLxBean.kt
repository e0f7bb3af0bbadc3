/*
 * Describes one search entry: route title, category, destination, purchase flag and selling price
 * as text, an Imgsz image, and an integer agent id.
 */
package com.zenbevio.travels.bean

data class LLSearchLxBean(
    val can_be_purchased: String,
    val category: String,
    val destination: String,
    val img: Imgsz,
    val route_service_agent_id: Int,
    val route_title: String,
    val selling_price: String
)
