/*
 * Holds one store's summary figures: its identity and images, the count of goods on sale, and
 * order, cancellation and refund counts with money totals, both for today and overall.
 */
package com.zenbevio.merchant.bean

data class OrderDataBean(
    val onsale_good_count: Int,
    val store_id: String,
    val store_img: String,
    val store_logo: String,
    val store_name: String,
    val today_cancel_money: Double,
    val today_cancel_order_count: Int,
    val today_order_count: Int,
    val today_order_money: Double,
    val today_refund_order_count: Int,
    val today_refund_order_money: Double,
    val today_total_order_count: Int,
    val today_total_order_money: Double,
    val total_cancel_money: Double,
    val total_cancel_order_count: Int,
    val total_order_count: Int,
    val total_order_money: Double,
    val total_refund_order_count: Int,
    val total_refund_order_money: Double
)
