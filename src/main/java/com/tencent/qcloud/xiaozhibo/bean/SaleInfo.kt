/*
 * Immutable pair of the two sales amounts that LiveRoomInfoBean also carries.
 */
package com.tencent.qcloud.xiaozhibo.bean

data class SaleInfo(
    val order_no_amount: Double,
    val pay_price: Double
)
