package com.zenbevio.travels.serviceManager.bean

/**
 * 服务订单实体对象
 */
data class OrderItem(
    val avatar: String,
    val destination: String,
    val img: String,
    val name: String,
    val order_no: String,
    val packages_purchased: String,
    val pay_price: String,
    val people_of_number: String,
    val route_title: String,
    val seller_price: String,
    val total_price: String,
    val travel_date: String,
    val actual_price: String,
    var status_text: String,
    val process_status: Int,
    var order_status: Int,
    val resource_phone: String,
    val is_myself: Int,
    val days: String,
    val refund_total: String,
    val owner_type: Int,
    val travel_agency_guide_fee: String
)
