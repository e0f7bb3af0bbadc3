/*
 * Holds an order's pickup window, store contact and location, image string and order type.
 */
package com.zenbevio.mall.bean

data class PickupQrCodeBean(
    val order_no: String,
    val pick_start_date: Long,
    val pick_end_date: Long,
    val store_name: String,
    val store_phone: String,
    val store_area: String,
    val store_address: String,
    val img: String,
    val order_type: Int
)
