/*
 * Carries the full details of one service application, from title, destination and cover images to
 * pricing specifications, service partner details and partner agent parameters.
 */
package com.zenbevio.travels.tourDesManager.bean

import com.zenbevio.travels.consumptionManager.bean.OtherDescription
import com.zenbevio.travels.consumptionManager.bean.ServiceDetail

/**
 * agents_amount defaults to 0 and can_be_purchased is the only nullable field, so both may be left
 * out when constructing; all other fields are required and non-null.
 */
data class SeeHzFwApplyBean(

val agency_price: String,

//    "agent_specification_list"//合作成员参数列表",
val agent_specification_list: List<AgentSpecification>,

//    "category"//服务方式",
val category: String,

//    "destination"//目的地",
val destination: String,

//    "other_service_description"//其他服务说明",
val other_service_description: String,

//    "route_title"//标题",
    val route_title: String,

//    "service_cover"//服务封面图",
val service_cover: List<ServiceCover>,

//    "service_details"//服务搭子信息",
val service_details: List<ServiceDetail>,

//    "service_requirements"//服务要求",
val service_requirements: String,

//    "specification_list"//参数列表",
val specification_list: List<SpecificationX>,

//    "status"//状态",
val status: Int,

//    "days"//天数",
val days: Int,

//    "agents_amount"//合作代理数量",
val agents_amount: Int = 0,

    val can_be_purchased:String? = "",

//    "other_description"//其他说明",
val other_description: OtherDescription
)
