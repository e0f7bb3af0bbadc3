/*
 * Describes a rejection's reason, description, image and type as a list row whose itemType can be
 * reassigned.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MerchantReject(
    val desc: String,
    val img: String,
    val reason: String,
    val type: Int,
    override var itemType: Int
) : MultiItemEntity
