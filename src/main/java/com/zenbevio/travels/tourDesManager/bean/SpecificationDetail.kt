/*
 * Holds one specification's id, name, count, booking status and string price.
 */
package com.zenbevio.travels.tourDesManager.bean

data class SpecificationDetail(
    val booking_status: String,
    val specification_id: Int,
    val specification_name: String,
    val specification_num: Int,
    val specification_price: String
)
