/*
 * Holds a date string with a fixed itemType that selects its list row layout.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MonthBean(
    val date: String,
    override val itemType: Int
) : MultiItemEntity
