/*
 * Carries one page of OrderItem results with its page number and total page count.
 */
package com.zenbevio.travels.serviceManager.bean

data class ServiceOrderBean(
    val current_page: Int,
    val list: List<OrderItem>,
    val size: Int,
    val total_page: Int
)
