package com.zenbevio.mall.bean

/**

购物车模块中的数据实体bean
 *
 *
 */
data class ShoppingCartBean(
        val id: Int, val list: List<CartItem>, val logo: String, val name: String
)
