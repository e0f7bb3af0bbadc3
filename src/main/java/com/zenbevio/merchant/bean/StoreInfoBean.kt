/*
 * A store summary row for a multi-type list adapter.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class StoreInfoBean(
    val userImage: Int,
    val storeName: String,
    val state: String,
    val time: String,

    val sendNum: String,
    val saleNum: String,
    val playNum: String,
    val todayMoney: String,
    val type: Int,
) : MultiItemEntity {

    /**
     * Always reports item type 0; the type field plays no part here.
     */
    override val itemType: Int get() = 0
}
