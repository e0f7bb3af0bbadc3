package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *    desc   : 商品详情福利购
 */
data class DetailWelfareSBean(
    val img: String,
    val profits: List<String>?, override val itemType: Int = 12
):MultiItemEntity
