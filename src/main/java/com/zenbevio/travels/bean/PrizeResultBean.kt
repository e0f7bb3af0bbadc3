/*
 * Immutable record in which both counts are Int and the picture URL is a String.
 */
package com.zenbevio.travels.bean

data class PrizeResultBean(
    val amount: Int,
    val asset_title: String,
    val prize_pic_url: String,
    val remaining_available_yellow_scallop: Int
)
