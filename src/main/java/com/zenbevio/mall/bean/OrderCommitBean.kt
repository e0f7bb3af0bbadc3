package com.zenbevio.mall.bean

/**
提交订单数据:
@param user_id 用户id
@param address_id 用户地址id
@param orders 订单商品数据
@param total 金额
@param buy_now 是否立即购买
@param order_type 订单类型
@param center_id 中心id
@param live_id 直播id
@param is_default_center 是否默认中心
 */
data class OrderCommitBean(
    val user_id: String,
    val address_id: Int,
    val orders: List<OrderGoodsBean>,
    val total: String,
    val buy_now: Int,
    val order_type: Int,
    val center_id: Int,
    var live_id: String? = "",
    val is_default_center: Int = 0,
    val bargaining_id: Int?,
    val is_gs_pay: Int? = 0
)
