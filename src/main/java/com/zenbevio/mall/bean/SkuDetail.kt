package com.zenbevio.mall.bean

/**

单个sku型号
 *
 *
 */
data class SkuDetail(
    val img: String,
    val origin_price: Double,
    val price: Double,
    val sku_id: String,
    val stock: Int
)
