package com.zenbevio.commonlib.event

//pc 二维码支付 结果事件
class WebPayResultEvent(
        val orderNo: String,
        val isSuccess: Boolean = false
)
