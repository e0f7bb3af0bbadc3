package com.zenbevio.commonlib.event

//支付宝 授权结果
class AliPayAuthResultEvent(
        val result: String,
        val isSuccess: Boolean = false
)
