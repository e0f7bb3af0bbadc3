/*
 * Holds gift amounts and an optional collect list as a row; callers must pass itemType, which
 * stays mutable.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class GiftCollectItem(
    val amount: Int,
    val gift_amount: Int,
    val gift_collect_list: List<GiftCollectList>?,
    override var itemType: Int
) : MultiItemEntity
