/*
 * Carries a single name for a multi-item list row of view type 10.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DetailSpecificationSBean(
    val selfName:String,
    override val itemType: Int = 10
) : MultiItemEntity
