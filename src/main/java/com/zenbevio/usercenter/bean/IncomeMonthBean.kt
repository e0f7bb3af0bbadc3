/*
 * Date-only row for a multi-type list; itemType is a val, fixed at construction.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class IncomeMonthBean(
    val date: String,

    override val itemType: Int
) : MultiItemEntity
