/*
 * Holds the details of one order as plain values: store, buyer, delivery or self-pickup data, its
 * products, totals and status, with Kotlin's generated equals, hashCode and copy as its only
 * behaviour.
 */
package com.zenbevio.mall.bean

/**
 * Only order_no is a var, so it is the one field that can change after construction; is_gs_pay
 * alone is nullable, and constructor calls that omit the last three parameters get 0, 0 and 0.0.
 */
data class OrderDetailBean(
    val blue_scallop_discount: Int,
    val close_left_time: Long,
    val express_company: String,
    val express_fee: Double,
    val express_no: String,
    val express_way: String,
    val order_date: Long,
    var order_no: String,
    val products: List<DetailProduct>,
    val remark: String,
    val self_pick_address: String,
    val self_pick_area: String,
    val store_id: Int,
    val store_img: String,
    val store_logo: String,
    val store_name: String,
    val store_phone: String,
    val total: Double,
    val status: Int,
    val user_address: String,
    val user_area: String,
    val user_name: String,
    val user_phone: String,
    val yellow_scallop_discount: Int,
    val store_user_id: String,
    val order_type: Int,
    val is_gs_pay: Int? = 0,
    val pickup_type: Int = 0,
    val pickup_worth: Double = 0.0
)
