/*
 * Holds a category's id, name and type, all kept as strings.
 */
package com.zenbevio.mall.bean

data class Category(
    val category_id: String,
    val category_name: String,
    val type: String,
)
