/*
 * Immutable record of eight values; number is held as a String and type as an Int.
 */
package com.zenbevio.travels.bean

data class PreIncomeInfo(
    val app_id: String,
    val function: String,
    val icon: String,
    val number: String,
    val subtitle: String,
    val title: String,
    val type: Int,
    val url: String
)
