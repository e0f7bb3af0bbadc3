/*
 * Holds one page of order items plus its paging counters.
 */
package com.zenbevio.travels.consumptionManager.bean

data class TraConOrderBean(
    val current_page: Int,
    val list: List<ConOrderItemBean>,
    val size: Int,
    val total_page: Int
)
