/*
 * Row type for a multi-type adapter: the mutable itemType selects the layout, and list defaults to
 * null.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ProfitBean(
    val date: String,
    val list: ArrayList<InfoBean>? = null,
    val money: String,
    override var itemType: Int
) : MultiItemEntity
