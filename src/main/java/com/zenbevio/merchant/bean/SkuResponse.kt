/*
 * Serializable record of one SKU's image, prices, id and stock.
 */
package com.zenbevio.merchant.bean

import java.io.Serializable

data class SkuResponse(
    val img: String,
    val origin_price: Double,
    val price: Double,
    val sku_id: Int,
    val stock: Int
): Serializable
