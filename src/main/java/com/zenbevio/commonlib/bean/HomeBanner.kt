/*
 * Immutable home banner item with image, jump target, good_id and type.
 */
package com.zenbevio.commonlib.bean

data class HomeBanner(
    val image_url: String,
    val jump_url: String,
    val good_id: Int,
    val type :Int
)
