/*
 * Pairs a nullable exceed_percent text with a non-null integer total_money_count.
 */
package com.zenbevio.usercenter.bean

data class PlayAndEarn(
        val exceed_percent: String?,
        val total_money_count: Int
)
