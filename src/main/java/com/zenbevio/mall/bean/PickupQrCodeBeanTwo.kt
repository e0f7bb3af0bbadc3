/*
 * Holds pickup details like PickupQrCodeBean, but with qr_code in place of img, plus two ids.
 */
package com.zenbevio.mall.bean

data class PickupQrCodeBeanTwo(
    val order_no: String,
    val pick_start_date: Long,
    val pick_end_date: Long,
    val store_name: String,
    val store_phone: String,
    val store_area: String,
    val store_address: String,
    val order_type: Int,
    val qr_code: String,
    val good_id: Int,
    val mapping_id: Int
)
