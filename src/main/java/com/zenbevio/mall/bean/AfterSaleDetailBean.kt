/*
 * Holds one after-sale record as an immutable value, with order, store, delivery, self-pick,
 * amount and customer fields plus nested merchant-reject, user-apply and product-list records.
 */
package com.zenbevio.mall.bean

/**
 * Every property is a non-null val, so the generated equals, hashCode, copy and toString cover all
 * of them, nested records included.
 */
data class AfterSaleDetailBean(
    val blue_scallop_discount: Int,
    val express_company: String,
    val express_fee: Double,
    val express_no: String,
    val express_way: String,
    val is_platform: Int,
    val merchant_reject: MerchantReject,
    val order_date: Long,
    val order_no: String,
    val products: List<DetailProduct>,
    val refund_money: Double,
    val remark: String,
    val self_pick_address: String,
    val self_pick_area: String,
    val status: Int,
    val store_id: Int,
    val store_img: String,
    val store_logo: String,
    val store_name: String,
    val store_phone: String,
    val total: Double,
    val user_address: String,
    val user_apply: UserApply,
    val user_area: String,
    val user_name: String,
    val user_phone: String,
    val order_type: Int,
    val yellow_scallop_discount: Int
)
