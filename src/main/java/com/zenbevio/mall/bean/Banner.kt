/*
 * Immutable value holding one banner's image, link, type and goods id.
 */
package com.zenbevio.mall.bean

data class Banner(
    val good_id: Int,
    val image_url: String,
    val jump_url: String,
    val type: Int,
)
