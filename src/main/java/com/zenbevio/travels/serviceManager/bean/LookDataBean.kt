/*
 * Paged result with income and order totals, paging counters, and DataBean groups by month.
 */
package com.zenbevio.travels.serviceManager.bean

data class LookDataBean(
    val current_page: Int,
    val income_money: String,
    val list: List<DataBean>,
    val order_amount: String,
    val size: Int,
    val total_page: Int
)
