/*
 * Holds one goods module's title, type, description, point value, profit details and optional
 * tags.
 */
package com.zenbevio.merchant.bean

data class GoodsModuleBean(
    val is_able: Int,
    val title: String,
    val type: Int,
    val desc: String,
    val point: Double,
    val profit: ModuleProfit,
    val tag: MutableList<String>?
)
