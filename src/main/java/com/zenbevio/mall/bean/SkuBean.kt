package com.zenbevio.mall.bean

/**

Sku
 *
 *
 */
data class SkuBean(
    val good_id: Int, val sku_id: String,
    val quantity: Int,
    val yellow_scallop_discount: Int, val express_way: String
)
