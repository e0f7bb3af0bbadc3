/*
 * Groups one store's chosen SKUs with a remark and a sum string.
 */
package com.zenbevio.mall.bean

data class OrderGoodsBean(var store_id: Int=0, var skus: MutableList<SkuBean>? = null, var remark: String = "", var sum: String = "")
