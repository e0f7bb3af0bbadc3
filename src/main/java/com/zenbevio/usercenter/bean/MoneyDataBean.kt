/*
 * Holds a dated money entry whose mutable itemType selects its list row layout.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MoneyDataBean(
    val date: String,
    val list: ArrayList<Bean>?,
    val money: String,
    override var itemType: Int
) : MultiItemEntity
