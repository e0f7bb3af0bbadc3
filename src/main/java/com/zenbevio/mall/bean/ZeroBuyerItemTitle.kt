/*
 * A title row for a multi-type adapter list, where itemType defaults to 1.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ZeroBuyerItemTitle(
    val title: String,
    val des: String,
    val type: Int,
    override val itemType: Int = 1
) : MultiItemEntity
