/*
 * Immutable holder of a data payload with string page and size fields and integer totals.
 */
package com.zenbevio.travels.bean

data class SetMealHomeBean(
    val `data`: Data,
    val page: String,
    val size: String,
    val total_count: Int,
    val total_page: Int
)
