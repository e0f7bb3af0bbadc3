package com.zenbevio.merchant.bean

/**
 * All fields are var, so an instance can be edited in place.
 */
data class GoodsRebateProportionBean(
var rebateProportion: Double, //返利比例
var commission: Int, //佣金
var ddbDeduction: Int, //多多币抵扣
var serverCharge: Double // 服务费
)
