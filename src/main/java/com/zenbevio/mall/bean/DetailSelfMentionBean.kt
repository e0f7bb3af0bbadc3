package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *    desc   : 门店自提
 */
data class DetailSelfMentionBean(
    val selfName: String,
    val selfAddress: String,
    val selfArea: String,
    override val itemType: Int = 9
) : MultiItemEntity
