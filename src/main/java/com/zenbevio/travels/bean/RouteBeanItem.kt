/*
 * Describes one listed route with its days, price, guides, cover image and publisher details.
 */
package com.zenbevio.travels.bean

data class RouteBeanItem(
    val days: Int,
    val destination: String,
    val guide_amount: Int,
    val guide_list: List<Guide>,
    val img: Imgs,
    val route_service_id: String,//线路服务ID
    val route_title: String,
    val selling_price: String,
    val is_has_video: Int = 0,//是否有视频1有0没有
    val owner_type: Int,
    val resources_name: String,
    val resources_avatar: String,
    val travel_agency_name: String,
    val travel_agency_pic: String,
    val resources_user_id: String,
    val travel_agency_user_id: String?,

)
