/*
 * Describes one guide offered for a route, with contact, price, rating, media and two optional
 * service-handbook lists (agent and self-managed); it extends DefGuideItemBean and is Serializable
 * so instances can be passed whole.
 */
package com.zenbevio.travels.consumptionManager.bean

import java.io.Serializable

/**
 * Both handbook lists, other_service_description, video and label_name are nullable and need null
 * checks; photo is non-null but may be empty.
 */
data class RouteDetailGuideItemBean(
    /**
     * 代办路书服务手册
     */
    val agent_specification_list: List<SpecificationList>?,
    /**
     * 自主路书服务手册
     */
    val specification_list: List<SpecificationList>?,
    val avatar: String,
    val guide_id: String,
    val is_my_self: Int,
    val name: String,
    val other_service_description: String?,
    val phone: String,
    val profile: String,
    val route_service_agent_id: String,
    val selling_price: String,
    val sex: Int,
    val star: Double,
    val user_id: String,
    val need_to_add_price: String,
    val video: String?,
    val photo: List<String>,
    val label_name: List<String>?
) : DefGuideItemBean(), Serializable {
}
