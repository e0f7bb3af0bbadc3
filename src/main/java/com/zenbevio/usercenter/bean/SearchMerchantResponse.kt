/*
 * Holds one merchant store result with its ids, name, logo, address, area and phone.
 */
package com.zenbevio.usercenter.bean

data class SearchMerchantResponse(
    val address: String,
    val area: String,
    val merchant_id: Int,
    val phone: String,
    val store_id: Int,
    val store_logo: String,
    val store_name: String
)
