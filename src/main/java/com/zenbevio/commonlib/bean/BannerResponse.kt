package com.zenbevio.commonlib.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 轮播图
 * */
data class BannerResponse(
    val image_url: String,
    val jump_url: String,
    val good_id: Int,
    val type: Int,
    val is_butler: Int,
    val is_merchant: Int,
    val is_guide: Int,
    val show: MutableList<Int> ?,
    override var itemType: Int
) : MultiItemEntity
