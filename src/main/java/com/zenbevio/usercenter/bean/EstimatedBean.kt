/*
 * One page of ProfitBean records with string paging counts; itemType picks its multi-item adapter
 * layout.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class EstimatedBean(
    val data: List<ProfitBean>,
    val page_no: String,
    val page_size: String,
    val total_count: String,
    val total_page: String,
    override var itemType: Int
) : MultiItemEntity
