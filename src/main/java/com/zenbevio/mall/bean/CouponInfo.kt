/*
 * Holds a coupon's URL, its price as a Double and its use time as a string.
 */
package com.zenbevio.mall.bean

data class CouponInfo(
    val coupon_url: String,
    val price: Double,
    val use_time: String
)
