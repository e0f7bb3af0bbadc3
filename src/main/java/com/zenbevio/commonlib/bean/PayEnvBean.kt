/*
 * Pairs one PayEnvItem for WeChat Pay with one for Alipay.
 */
package com.zenbevio.commonlib.bean

data class PayEnvBean(
    val wechatpay: PayEnvItem,
    val alipay: PayEnvItem
)
