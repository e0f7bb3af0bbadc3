/*
 * One imported goods record: id, name, image, category, an Int original price and a Double price.
 */
package com.zenbevio.merchant.bean

data class ImportGoodsResponse(
    val category_id:Int,
    val category_name:String,
    val id:Int,
    val img:String,
    val name:String,
    val origin_price:Int,
    val price:Double
)
