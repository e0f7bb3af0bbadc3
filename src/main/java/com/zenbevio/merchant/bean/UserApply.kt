/*
 * Holds one user application entry; itemType selects its row layout in multi-item adapters.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UserApply(
    val desc: String,
    val img: List<String>?,
    val reason: String,
    val type: Int,
    override var itemType: Int) : MultiItemEntity
