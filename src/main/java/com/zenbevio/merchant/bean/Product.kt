package com.zenbevio.merchant.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 订单中的商品（商家端）。服务端字段同商城端的商品，另有物流、退款和合计字段，
 * 由订单详情和售后详情的 view model 在列表展示前填入。
 */
data class Product(
        val amount: Int, // 数量
        val good_id: Int, // 商品id
        val img: String, // 商品图片
        val money: Double, // 商品到手价
        val name: String, // 商品名称
        val origin_price: Double, // 原价
        val price: Double, // 商品价格
        val spec: List<String>, // 商品规格
        val back_status: Int, // 售后中的具体类型
        val type: Int, // 订单类型
        val sub_status: Int,
        val is_back: Int, // 是否已在售后状态
        val is_platform: Int,
        var order_type: Int,
        var order_no: String,
        var status: Int, // 订单状态
        val gift_amount: Int,
        val quantity: Int, // 核销数量
        val account_money: Double, // 余额抵扣
        val blue_scallop_discount: Double, // 蓝贝抵扣
        var express_way: String, // 物流方式，"2" 为自提
        var express_fee: Double, // 邮费
        var self_pick_address: String?, // 自提地址
        var refund: Double, // 退款金额
        var shopTotal: String?, // 合计
        var showExpressFee: Boolean = false, // 是否在此商品上显示运费
        var pic_up_status: Int = 0, // 是否选中
        override var itemType: Int // 列表条目类型
) : MultiItemEntity
