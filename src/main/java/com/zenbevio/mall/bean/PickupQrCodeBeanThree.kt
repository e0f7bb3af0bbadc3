/*
 * Holds paging counts around a list typed only as Any.
 */
package com.zenbevio.mall.bean

data class PickupQrCodeBeanThree(
    val total_count: Int,
    val list: Any,
    val total_page: Int,
    val current_page: Int,
    val size: Int
)
