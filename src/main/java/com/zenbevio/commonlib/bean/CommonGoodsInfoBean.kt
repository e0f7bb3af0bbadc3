/*
 * Holds one goods record's display, pricing, stock and point fields; origin_price is a Double
 * while price, stock and views_count are kept as strings.
 */
package com.zenbevio.commonlib.bean

/**
 * Only gift_point is var, so it can change after construction; the nullable numeric fields that
 * have defaults become zero when omitted.
 */
data class CommonGoodsInfoBean(
    val category: String?,
    val category_id: Int? = 0,
    var gift_point: Int? = 0,
    val good_id: Int,
    val identity_type: Int? = 0,
    val img: String,
    val name: String,
    val origin_price: Double,
    val price: String,
    val share_profit: Double? = 0.0,
    val stock: String,
    val type: Int,
    val views_count: String,
    val identity_type_img: String?,
    val type_cover_img: String?,
    val consume_loop_gift_point: Double? = 0.0
)
