/*
 * Mutable row holding the SKU image, price, original price and stock for one main/sub category
 * pair; the numbers stay null until assigned.
 */
package com.zenbevio.merchant.bean

data class SpecificationPriceItemBean(
        var mainName: String = "", // 主分类名称
        var subName: String = "", // 子分类名称
        var picPath: String = "", // sku图片
        var price: Double? = null, // 售卖价格
        var originPrice: Double? = null, // 原价
        var inventory: Int? = null, // 库存
)
