package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @Description : 加购引导
 */
data class PurchaseHintBean(
        override val itemType: Int
) : MultiItemEntity
