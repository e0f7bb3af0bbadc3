package com.zenbevio.travels.serviceManager.bean

import java.io.Serializable

/**
 * 服务item
 */
data class ServiceItem(
        val can_be_purchased: String,
        val category: String,
        val destination: String,
        val img: Img,
        val route_service_agent_id: String,
        val route_service_id: String,
        val route_title: String,
        val avatar: String,
        val name: String,
        val status_text: String,
        val selling_price: String,
        val status: Int,
        val is_display_contact: Int,
        val phone: String,
        val is_my_self:Int,
        val days: String,
        val agency_price: String,//代理价格

        val user_id: String,
        val owner_type: Int,
        val resources_user_id: Int,//资源 用户id
        val resources_name: String,//资源 名字
        val resources_avatar: String,//资源 头像
        val resources_phone: String,//资源 电话
        val travel_agency_user_id: String,//旅游社 用户id
        val travel_agency_name: String,//旅游社  名字
        val travel_agency_pic: String,//旅游社 图片
        val travel_agency_phone: String,//旅游社  电话
        val route_base_price: String,//基础服务费用
        val guide_service_fee: String,//导游 服务费用
        val other_guide_cost: String): Serializable//其他导游费用
