/*
 * Immutable record for one goods entry; price is a Double but origin_price is an Int, and stock is
 * a String.
 */
package com.zenbevio.travels.bean

data class GreenCoinGoodsBean(
    val gift_point: Int,
    val good_id: Int,
    val identity_type: Int,
    val identity_type_img: String,
    val img: String,
    val name: String,
    val origin_price: Int,
    val price: Double,
    val share_profit: String,
    val stock: String,
    val type: Int,
    val views_count: Int
)
