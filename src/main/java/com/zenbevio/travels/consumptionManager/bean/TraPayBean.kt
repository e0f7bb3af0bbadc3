package com.zenbevio.travels.consumptionManager.bean

/**
 * 生成商品订单返回数据里面的支付信息
 */
data class TraPayBean(
    /*商品订单*/
    val body: String,
    /*订单号*/
    val order_no: String,
    /*支付类型*/
    val pay_type: String,
    /*微信支付应用ID*/
    val appid: String,
    /*微信支付商户号*/
    val partnerid: String,
    /*预支付交易会话ID*/
    val prepayid: String,
    /*随机字符串*/
    val noncestr: String,
    /*时间戳*/
    val timestamp: Long,
    /*签名*/
    val sign: String
)
