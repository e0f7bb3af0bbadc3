/*
 * Holds a payment app id and pay way, and itemType gives its MultiItemEntity view type.
 */
package com.zenbevio.commonlib.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PayEnvItem(
    val app_id: String,
    val pay_way: Int,
    override val itemType: Int,
) : MultiItemEntity
