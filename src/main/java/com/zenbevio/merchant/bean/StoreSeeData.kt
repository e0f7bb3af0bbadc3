package com.zenbevio.merchant.bean

/**
 *
 * 获取商家信息实体
 */
data class StoreSeeData(
    val name: String,
    val area: String,
    val address: String,
    val cert_name: String,
    val legal_name: String,
    val charge_name: String,
    val charge_phone: String,
    val id_num: String,
    val status: String,
    val reason: String,
    val pic: Pic,
    val center_id: Int,
    val store_area: String,
    val province_code: String,
    val city_code: String,
    val area_code: String
)
