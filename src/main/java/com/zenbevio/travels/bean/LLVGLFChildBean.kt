/*
 * Plain data holder for one route entry; the agent and review counts and the purchase flag are
 * strings, and only status_text is read-only.
 */
package com.zenbevio.travels.bean

data class LLVGLFChildBean(
    var route_service_id: String,
    var route_title: String,
    var agency_price: Double,
    var img: ImagesBean,
    var category: String,
    var destination: String,
    var can_be_purchased: String,
    var agents_amount: String,
    var review_amount: String,
    var status: String,
    var self_operated: Int,
    var days: String,
    var error_msg: String,
    val status_text: String
)
