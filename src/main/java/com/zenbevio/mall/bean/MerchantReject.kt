/*
 * Row model for a multi-type adapter list: text and image fields are fixed, while the mutable
 * itemType selects the row layout.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MerchantReject(
    val desc: String,
    val img: String,
    val reason:String,
    val type:Int,
    override var itemType: Int
) : MultiItemEntity
