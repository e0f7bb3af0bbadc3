/*
 * Order count defaults to zero; the pending travel order may be null.
 */
package com.zenbevio.usercenter.bean

data class UnderTakeData(
    val service_route_amount: Int = 0,//接单数
    val service_amount: String,//可提现金额
    val ready_travel_order: RecentReceiveOrders?
)
