/*
 * Wraps a list of OnePageInfo entries as one adapter item.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class StoreManageBean(
    val data: List<OnePageInfo>
) : MultiItemEntity {

    override val itemType: Int get() = 0
}
