/*
 * Holds a string-keyed SkuDetail map and a Spec list, with stock, image, type and mutable price
 * and isToBuy values.
 */
package com.zenbevio.mall.bean

import java.util.HashMap

data class GoodsSkuBean(
    val map_sku: HashMap<String, SkuDetail>,
    val specs:List<Spec>,
    val stock: Int,
    var img: String,
    var isToBuy:Boolean = false,
    var price:Double = 0.0,
    val type: Int
)
