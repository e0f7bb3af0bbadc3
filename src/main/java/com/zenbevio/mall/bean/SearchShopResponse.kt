package com.zenbevio.mall.bean

/**
 *店铺详细
 * */
data class SearchShopResponse(
        val description: String,
        val id: Int,
        val img: String,
        val logo: String,
        val name: String
)
