/*
 * Immutable record of an Int amount and two strings, with time kept as a String.
 */
package com.zenbevio.travels.bean

data class PrizeRecordBean(
    val amount: Int,
    val asset_title: String,
    val time: String
)
