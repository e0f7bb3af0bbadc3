/*
 * Carries one merchant order's status, shipping and buyer details as a row for a multi-type list
 * adapter.
 */
package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The fields from endTime onward default to 0 and may be omitted; amount and gift_amount also
 * accept null.
 */
data class MerchantOrderInfo(
    val status: Int,
    val order_no: String,
    val order_date: Long,
    val express_no: String,
    val express_way: String,
    val express_company: String,
    val user_name: String,
    val user_area: String,
    val user_address: String,
    val user_phone: String,
    override val itemType: Int,
    val endTime: Long = 0,
    val is_platform: Int = 0,
    val waitExpressTime:Long = 0,
    val amount: Int? = 0,
    val gift_amount: Int? = 0,
) : MultiItemEntity
