package com.zenbevio.merchant.bean

/**
 * 上传的商品skuBean
 */
class UploadSku(
    var sku_name: String,
    var property_ids: List<String>,
    var img: String,
    var price: String,
    var stock: Int,
    var origin_price: String,
)
