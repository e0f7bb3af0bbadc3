/*
 * Row model for a multi-type adapter list that groups one store's after-sale record with its
 * DetailProduct items; only total can change after construction, and itemType selects the layout.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class OrderAfterSaleListBean(
        val back_no: String,
        val is_platform: Int,
        val products: List<DetailProduct>,
        val refund: Double,
        val status: Int,
        val store_id: Int,
        val store_img: String,
        val store_logo: String,
        val store_name: String,
        var total: Double,
        override val itemType: Int

): MultiItemEntity
