/*
 * Has the same shape as Detail: content, a type code and a required, mutable itemType.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DetailBodyBean(
    val content: String,
    val type: Int,
    override var itemType: Int
) : MultiItemEntity
