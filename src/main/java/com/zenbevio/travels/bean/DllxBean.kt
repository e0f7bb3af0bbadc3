package com.zenbevio.travels.bean

/**
 * 订单列表
 */
data class DllxBean(
    val current_page: Int,
    val list: List<DllxChildBean>,
    val pass_amount: Int,
    val size: Int,
    val total_page: Int
)
