/*
 * Apply record for a multi-type list; its required, mutable itemType selects the row layout.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UserApply(
    val desc: String, val img: MutableList<String>, val reason: String, val type:Int,
    override var itemType: Int
):MultiItemEntity
