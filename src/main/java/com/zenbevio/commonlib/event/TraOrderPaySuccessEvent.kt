package com.zenbevio.commonlib.event

/**
 * 旅游订单-提醒商家接单
 */
data class TraOrderPaySuccessEvent(
        val orderNo: String
)
