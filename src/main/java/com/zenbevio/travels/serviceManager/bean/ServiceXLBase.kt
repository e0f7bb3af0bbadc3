/*
 * Holds one route service record as a flat data class, with prices kept as strings and counts and
 * flags as integers; being Serializable, a whole record with its nested lists can be written out
 * and read back as one object.
 */
package com.zenbevio.travels.serviceManager.bean

import com.zenbevio.travels.consumptionManager.bean.OtherDescription
import com.zenbevio.travels.consumptionManager.bean.ServiceDetail
import java.io.Serializable

/**
 * Generated equals and hashCode span every property, including the mutable lists and the var
 * fields butler_user_id and sex, so changing them alters an instance used as a hash key.
 * Serialization fails at runtime unless each nested type is Serializable too.
 */
data class ServiceXLBase(
    val agency_price: String,
    val avatar: String,
    val category: String,
    val destination: String,
    val is_my_self: Int,
    val name: String,
    var butler_user_id: String,
    val route_service_id: String,
    val route_service_agent_id: String?,
    val route_title: String,
    var sex: Int,
    val service_cover: MutableList<ServiceCover>,
    val service_details: MutableList<ServiceDetail>,
    val service_requirements: String,
    val specification_list: MutableList<Specification>,//可购买组合
    val agent_specification_list: MutableList<Specification>,//我的组合
    val butler_service_price: String,
    val selling_price: String,
    val agents_amount: Int,
    val phone: String,
    val status_text: String,
    val other_service_description: String,
    val status: Int,
    val img: Img,
    val can_be_purchased: String,
    val other_description: OtherDescription,
    val days: String,
    val user_id: String,
    val self_operated: Int,
    val owner_type: Int,
    val resources_user_id: String,
    val resources_name: String,
    val resources_avatar: String,
    val resources_phone: String,

    val travel_agency_user_id: String,
    val travel_agency_name: String,
    val travel_agency_pic: String,
    val travel_agency_phone: String,

    val other_guide_cost: String,
    val other_guide_service_fee: String,
    val route_amount: Int,
    val service_people_amount: Int,
    val route_base_price: String,
    val guide_service_fee: String,
    ) : Serializable {
}
