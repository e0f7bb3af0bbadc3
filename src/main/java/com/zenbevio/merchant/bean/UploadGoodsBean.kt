package com.zenbevio.merchant.bean

/**
 * 上传商品的数据
 */
class UploadGoodsBean(
    var store_id: Int,
    var type: Int,
    var category_id: Int,
    var name: String = "",
    var price: String = "",
    var origin_price: String = "",
    var stock: Int = 0,
    var profit_percent: String? = "",
    var share_percent: Int = 0,
    var yellow_scallop_discount: Int = 0,
    var video: String = "",
    var pic: List<String>? = null,
    var express_ways: List<String>? = null,
    var express_fee: String = "",
    var not_allow_area: List<String>? = null,
    var self_pick_address: Int = 0,
    var sku: MutableList<UploadSku>? = null,
    var start_time: String? = null,    // cb限时抢购开始时间
    var end_time: String? = null,  // cb限时抢购结束时间
    var good_id: String? = null,
    // 平台 1安卓 2苹果
    var platform: Int = 1,
)
