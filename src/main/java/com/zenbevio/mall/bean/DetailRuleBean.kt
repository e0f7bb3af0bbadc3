/*
 * Carries one name string as a multi-type list row, with view type 13 by default.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DetailRuleBean(
        val selfName: String,
        override val itemType: Int = 13
) : MultiItemEntity
