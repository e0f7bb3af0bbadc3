/*
 * Immutable record of an exchange order, with its goods, prices as Double, delivery ways and order
 * status.
 */
package com.zenbevio.commonlib.bean

/**
 * Self-pick address, area and name are the only nullable fields here, so callers must handle their
 * absence.
 */
data class GiftExchangeInfoBean(
    val amount: Int,
    val express_ways: List<Int>,
    val gift_amount: Int,
    val good_id: Int,
    val good_name: String,
    val good_type: Int,//商品类型
    val img: String,
    val order_date: Int,
    val order_no: String,
    val order_type: Int,
    val origin_price: Double,
    val price: Double,
    val self_pick_address: String?,
    val self_pick_area: String?,
    val self_pick_name: String?,
    val spec: List<String>,
    val status: Int,//换物订单状态
    val total: Double,
)
