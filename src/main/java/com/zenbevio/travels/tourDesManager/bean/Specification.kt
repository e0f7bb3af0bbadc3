package com.zenbevio.travels.tourDesManager.bean

/**
 *
 * 资源订单规格
 */
data class Specification(
    val specification_name: String,
    val specification_price: Int
)
