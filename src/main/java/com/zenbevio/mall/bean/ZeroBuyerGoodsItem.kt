/*
 * Goods row for a multi-type list: itemType is 2 unless the caller passes another value, and
 * express_ways may be null, so readers must check it.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ZeroBuyerGoodsItem(
    val id: Int,
    val name: String,
    val
    type: Int,
    val img: String,
    val price: Double,
    val origin_price: Double,
    val stock: Int,
    val express_ways: List<String>?,
    override var itemType: Int = 2
) : MultiItemEntity
