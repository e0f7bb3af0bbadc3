/*
 * Carries one order's store, products, totals and refund data as a row in a multi-type list
 * adapter.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every field must be given; itemType chooses which row layout the adapter draws.
 */
data class MerchantOrderListBean(
    val express_way: String,
    val express_fee: Double,
    val order_no: String,
    val order_type: Int,
    val products: List<Product>,
    val products_count: Int,
    val status: Int,
    val total: String,
    val back_no: String,
    val refund: Double,
    val store_id: String,
    val store_img: String,
    val store_logo: String,
    val store_name: String,
    val is_platform: Int,
    override val itemType: Int
) : MultiItemEntity
