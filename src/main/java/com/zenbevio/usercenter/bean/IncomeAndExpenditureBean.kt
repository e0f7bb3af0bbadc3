/*
 * One page of money records with paging counts kept as strings; itemType is a var, so it can be
 * reassigned.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class IncomeAndExpenditureBean(
    val data: List<MoneyDataBean>,
    val page_no: String,
    val page_size: String,
    val total_count: String,
    val total_page: String,

    override var itemType: Int
) : MultiItemEntity
