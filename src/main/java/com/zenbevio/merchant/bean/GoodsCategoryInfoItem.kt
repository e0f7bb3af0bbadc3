/*
 * Holds one category row's name, money amounts and stock; itemType chooses its layout in a
 * multi-type list.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class GoodsCategoryInfoItem(val category_name: String, val profit_money: Double = 0.0, val express_fee: Double = 0.0
                                 , val yscallop_money: Double = 0.0, val stock: Int = 0, override val itemType: Int, var type: Int = 0) : MultiItemEntity
