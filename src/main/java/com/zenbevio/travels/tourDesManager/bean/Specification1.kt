package com.zenbevio.travels.tourDesManager.bean

/**
 *
 * 出行资源订单列表项的规格。
 */
data class Specification1(
    val booking_status: Int,
    val package_type: String,
    val specification_num: Int
)
