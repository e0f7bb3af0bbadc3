package com.zenbevio.merchant.bean

/**
 * @description 售后订单详情
 */
data class MerchantAfterSaleOrderDetailBean(
    val back_no: String, // 退款退货单号
    val blue_scallop_discount: Int, // 蓝扇贝折扣
    val express_company: String, // 快递公司
    val express_fee: Double, // 总邮费
    val express_no: String, // 物流单号
    val express_way: String, // 物流方式
    val is_platform: Int, // 是否为平台商品
    val merchant_reject: MerchantReject?, // 商家审核原因
    val order_date: Long, // 下单时间
    val order_no: String, // 订单号
    val products: List<Product>?, // 商品数组
    val refund: Double, // 退款金额
    val remark: String, // 申请退款原因备注
    val self_pick_address: String,
    val self_pick_area: String,
    val status: Int, // 状态
    val store_id: Int, // 商家id
    val store_name: String, // 商家名
    val store_img: String,
    val store_logo: String,
    val total: String,
    val user_address: String,
    val user_apply: UserApply?,
    val user_area: String,
    val user_name: String,
    val user_phone: String,
    val yellow_scallop_discount: Int
)
