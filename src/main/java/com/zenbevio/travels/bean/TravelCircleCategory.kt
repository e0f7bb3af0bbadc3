/*
 * A named category with an id and a mutable select flag.
 */
package com.zenbevio.travels.bean

data class TravelCircleCategory(
    val category_name: String,
    val id: Int,
    var select: Boolean
)
