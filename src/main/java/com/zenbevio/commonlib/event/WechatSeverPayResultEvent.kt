package com.zenbevio.commonlib.event

//微信服务端支付 授权结果
class WechatSeverPayResultEvent(
        val result: String,
        val isSuccess: Boolean = false
)
