/*
 * Pairs content with a type code; itemType is var and has no default.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Detail(
    val content: String,
    val type: Int,
    override var itemType: Int
): MultiItemEntity
