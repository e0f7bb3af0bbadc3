/*
 * Pairs a numeric code and msg with one StoreSeeData payload.
 */
package com.zenbevio.merchant.bean

data class StoreSeeBean(
    val code: Int,
    val msg: String,
    val data: StoreSeeData
)
