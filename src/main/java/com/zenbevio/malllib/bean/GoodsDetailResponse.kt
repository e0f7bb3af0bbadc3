/*
 * Holds one goods-detail row for the multi-type adapter, with optional image data and a height.
 */
package com.zenbevio.malllib.bean

import android.graphics.Bitmap

import com.chad.library.adapter.base.entity.MultiItemEntity

data class GoodsDetailResponse(
    val content: String,
    val type: String,
    override var itemType: Int,
    var path: String = "",
    var bitmap: Bitmap? = null,
    var imageHeight: Int = 0
) : MultiItemEntity
