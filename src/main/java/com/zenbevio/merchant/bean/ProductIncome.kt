/*
 * Income entry row that always reports view type 2 to the multi-type list adapter.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 收入明细中的一条：来源商品名称、时间（秒）和金额。在收入列表中总是收入条目（类型 2）。
 */
data class ProductIncome(
    val name: String,
    val time: Long,
    val money: Double
) : MultiItemEntity {
    override val itemType: Int
        get() = 2
}
