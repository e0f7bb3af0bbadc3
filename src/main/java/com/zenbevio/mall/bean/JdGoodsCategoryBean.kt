/*
 * Holds one goods category: an elite_id string paired with its display name.
 */
package com.zenbevio.mall.bean

data class JdGoodsCategoryBean(
    val elite_id: String,
    val name: String
)
