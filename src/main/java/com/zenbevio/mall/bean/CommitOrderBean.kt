/*
 * Groups a mutable list of OrderItem entries under one id, name and logo.
 */
package com.zenbevio.mall.bean

data class CommitOrderBean(
    val id: Int,
    val list: MutableList<OrderItem>,
    val logo: String,
    val name: String,
)
