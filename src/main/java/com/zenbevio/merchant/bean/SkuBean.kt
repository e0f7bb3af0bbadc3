package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @Description: SKU
 */
data class SkuBean(
        val img: String,
        val origin_price: Double,
        val price: Double,
        val sku_id: Int,
        val stock: Int,
        var number: String,
        var skuName: String,
        override var itemType: Int
) : MultiItemEntity
