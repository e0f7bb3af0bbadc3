/*
 * Describes one goods entry, with origin_price, price and bscallop_pension_amount held as Double
 * values.
 */
package com.zenbevio.usercenter.bean

data class HomeGoodsResponse(
    val id: Int,
    val img: String,
    val name: String,
    val origin_price: Double,
    val price: Double,
    val type: Int,
    val is_bscallop_pension: Int,
    val bscallop_pension_amount: Double
)
