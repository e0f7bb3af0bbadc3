package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *    desc   : 商品详情 -》 商铺端
 */
data class DetailShopBean(
    val store_id: Int, val store_logo: String,
    val store_name: String, val tag: List<String>, val star: Int? = 0, override val itemType: Int = 6
) : MultiItemEntity
