/*
 * Immutable product record whose name, img, amount, money and discount fields are all strings.
 */
package com.zenbevio.merchant.bean

data class ProductsBean(
        val name: String,
        val is_refund: String,
        val img: String,
        val spec: List<String>,
        val amount: String,
        val money: String,
        val yellow_scallop_discount: String
)
