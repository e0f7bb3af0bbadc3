package com.zenbevio.merchant.bean

/**
 * 上传商品详情的数据
 */
class UploadGoodsDetailBean(
    val good_id: String,
    val content: MutableList<UploadGoodsDetailItemBean>)
