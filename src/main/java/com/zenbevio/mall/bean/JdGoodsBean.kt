/*
 * Holds one goods entry's name, image, sku_id, price, coupon_price and back_blue_scallop amount.
 */
package com.zenbevio.mall.bean

data class JdGoodsBean(
    val back_blue_scallop: Double,
    val coupon_price: Double,
    val img: String,
    val name: String,
    val price: Double,
    val sku_id: String
)
