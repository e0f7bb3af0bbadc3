/*
 * Immutable record holding a goods id, an image value typed Any, and quota_nums.
 */
package com.zenbevio.mall.bean

data class MatchGoods(
    val good_id: Int,
    val img: Any,
    val quota_nums: Int
)
