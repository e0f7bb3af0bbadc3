package com.zenbevio.usercenter.bean

/**
 *desc   : 商户店铺信息响应
 */
data class ShopResponse(
    val charge_phone: String,
    val merchant_id: Int,
    val store_address: String,
    val store_area: String,
    val store_id: Int,
    val store_logo: String,
    val store_name: String,
    val settle_time: String,
    val phone: String

)
