/*
 * One date's product income list and total; itemType lets multi-type adapters pick this entry's
 * layout.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

 data class ManagementDataBean(
    val date:String,
    val products: MutableList<ProductIncome>?,
    val total:Double,
    override var itemType: Int
):MultiItemEntity
