/*
 * Wraps a titled list of goods as one entry for a multi-type list.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * itemType, from MultiItemEntity, tells the adapter which view type to use; the three resource
 * fields default to 0.
 */
data class MallHomeGoodsItem(
    val list: List<GoodsItemBean>,
    val title: String,
    val type: Int,
    override val itemType: Int,
    /**
     * 呵呵小Icon
     */
    val typeIcon: Int = 0,
    /**
     * 背景
     */
    val backgroundId: Int = 0,
    /**
     * 帮助文本
     */
    val typeHelper: Int = 0
) : MultiItemEntity
