/*
 * Holds the details of one route service in a single data class, with nested objects and lists for
 * the guide, images, descriptions, covers and specifications.
 */
package com.zenbevio.travels.consumptionManager.bean

import java.io.Serializable

/**
 * Java serialization of an instance fails unless every nested type held in a non-null field is
 * itself Serializable. The generated equals and hashCode cover the var properties too, so
 * reassigning one changes the instance's hash while it sits in a hash-based collection.
 */
data class RouteDetailBean(
    val can_be_purchased: String,
    val category: String,
    val days: Int,
    val destination: String,
    var guide_info: GuideInfo?,
    val img: Img,
    val is_has_video: Int,
    val is_my_self: Int,
    val is_today: Int,
    val last_date: Int,
    val other_description: OtherDescription,
    val other_service_description: String,
    var route_service_agent_id: String,
    val route_service_id: String,
    val route_title: String,
    var selling_price: String,
    val service_cover: List<ServiceCover>,
    val service_details: List<ServiceDetail>,
    var agent_specification_list: List<SpecificationList>?,
    val specification_list: List<SpecificationList>?,
    var live_id: String?,
    var default_route_service_agent_id: String?,
    var default_guide_selling_price: String?,
    val owner_type: Int,
    val travel_agency_user_id: String,
    val is_has_default_guide: Int,
    val travel_agency_name: String?,
    val travel_agency_pic: String?,
    val route_amount: Int,
    val travel_agency_phone: String?,
    val service_people_amount: Int
) : Serializable
