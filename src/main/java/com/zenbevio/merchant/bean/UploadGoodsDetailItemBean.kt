package com.zenbevio.merchant.bean

/**
 * 商品详情中的一块内容。type："1" 文字，"2" 图片，"3" 视频；content 为文字或文件地址。
 */
data class UploadGoodsDetailItemBean(
    val type: String,
    val content: String
)
