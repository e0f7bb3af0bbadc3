/*
 * Mutable upload payload for a goods item: store, type and category are required, and the other
 * fields default to empty strings, zero or null.
 */
package com.zenbevio.merchant.bean

class UploadCycleGoodsBean(
    var store_id: Int,
    var type: Int,
    var category_id: Int,
    var name: String = "",
    var price: String = "",
    var origin_price: String = "",
    var stock: Int = 0,
    var video: String = "",
    var pic: List<String>? = null,
    var express_ways: List<String>? = null,
    var express_fee: String = "",
    var not_allow_area: List<String>? = null,

    var self_pick_address: Int = 0,
    /**
     * 渠道商供货价
     */
    var supply_price: String? = null,
    /**
     * 商品id
     */
    var good_id: String? = null,
)
