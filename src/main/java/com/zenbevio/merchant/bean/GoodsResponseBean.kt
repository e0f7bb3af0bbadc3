/*
 * Pairs a goods id with its goods-detail id, both held as strings.
 */
package com.zenbevio.merchant.bean

data class GoodsResponseBean(
    val good_id: String,
    val detail_id: String //商品细节id
)
