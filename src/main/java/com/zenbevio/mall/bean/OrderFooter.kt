/*
 * Holds one order's summary row (number, total, item count, status and pickup figures) for a
 * multi-type list adapter.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * itemType comes from MultiItemEntity and selects this row's layout; status is the only var, so it
 * can be changed in place.
 */
data class OrderFooter(
        //订单编号
        val order_no: String,
        //总价
        val sum_money: Double,
        //商品数量
        val products_count: Int,
        var status: Int,
        val express_way: Int,
        override val itemType: Int,
        val type: Int = 0,
        //是否是平台财务订单
        val is_platform: Int = 0,
        //标识订单转换是否完成
        val isConvertOver: Boolean? = true,
        //订单类型
        val order_type: Int? = 0,
        val is_gs_pay: Int? = 0,

        //认购相关
        val pic_up_status: Int = 0,//提货情况
        val pickup_worth: Double = 0.0,//提货总价格
        ) : MultiItemEntity
