/*
 * Immutable data holder for a gift coupon: amount, user, goods, image strings and spec list.
 */
package com.zenbevio.commonlib.bean

data class GiftCouponsBean(
    val amount: Int,
    val coupon_user_avatar: String,
    val coupon_user_name: String,
    val good_id: Int,
    val good_name: String,
    val img: String,
    val spec: List<String>,
    val gift_img: String,
)
