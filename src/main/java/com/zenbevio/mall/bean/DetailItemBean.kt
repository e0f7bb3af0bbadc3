/*
 * Holds content only; itemType is val, so it is fixed once the object is constructed.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DetailItemBean(
    val content: String,
    override val itemType: Int
):MultiItemEntity
