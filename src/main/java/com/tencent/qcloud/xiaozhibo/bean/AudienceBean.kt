/*
 * Immutable value record of two strings and two integers, compared field by field.
 */
package com.tencent.qcloud.xiaozhibo.bean

data class AudienceBean(
    val avatar: String,
    val name: String,
    val order_no_amount: Int,
    val pay_price: Int
)
