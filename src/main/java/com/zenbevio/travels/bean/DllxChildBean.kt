package com.zenbevio.travels.bean

/**
 * 订单
 */
data class DllxChildBean(
    val agency_price: String,  // 价格
    val apply_time: String, // 时间
    val destination: String,// 目的地
    val img: ImgDllx, // 封面
    val route_service_agent_id: Int,
    val route_service_id: Int,
    val route_title: String,// 标题
    val status: Int,
    val days: Int = 0
)
