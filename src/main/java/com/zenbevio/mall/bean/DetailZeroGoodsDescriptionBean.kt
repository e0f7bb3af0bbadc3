package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *    desc   : 商品详情 -》 商品说明描述 0元购
 */
data class DetailZeroGoodsDescriptionBean(
    val title: String,
    val descriptionUrl: String, override val itemType: Int = 7
) : MultiItemEntity
