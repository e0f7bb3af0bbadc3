/*
 * Holds the detail data for one service or route listing: cover entries, title, category and
 * destination, agency and self-operated prices, two specification lists, service detail entries,
 * purchase and review counts, and status and error text, along with other description data.
 */
package com.zenbevio.travels.bean

import com.zenbevio.travels.consumptionManager.bean.ServiceDetail

/**
 * Only can_be_purchased is nullable and only status_text is read-only. Every other field is a
 * non-null var that callers may reassign, and prices, counts and days are kept as strings.
 */
data class LLvGlDetailBean(
        var service_cover: MutableList<ServiceCoverBean>,
        var route_title: String,
        var service_requirements: String, //服务要求
        var category_id: String,        //分类id
        var category: String,           //分类名称
        var days: String,               //预计天数
        var self_operated: String,      //是否自营
        var destination_id: Int,        //目的地id
        var destination: String,        //目的地名字
        var agency_price: String,       // 代购价
        var specification_list: MutableList<ServiceSpBean>, //规格列表
        var service_details: MutableList<ServiceDetail>,      //服务详情
        var agents_amount: String,      //已有xx人代购
        var review_amount: String,      //已有xx人评论
        var status: String,
        var operated_price: String,     //自营价
        var agent_service_specification: MutableList<ServiceSpBean>,//自营专属规格列表
        var other_description: OtherDescriptionBean,    //其他信息
        var other_service_description: String,           //其他信息描述
        var error_msg: String,
        var can_be_purchased: String?,// 是否可以售卖商品（强制下架的情况下false）
        val status_text: String,
)
