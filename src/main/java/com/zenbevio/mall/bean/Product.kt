package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @Description : 商品
 *
 * "good_id": "商品id",
 * "name": "商品名称",
 * "img": "商品图片",
 * "spec": "商品规格",
 * "amount": 商品数量,
 * "origin_price": 原价,
 * "price": 商品价格,
 * "money": "商品到手价",
 * "type": 订单类型,
 * "is_back": 是否已在售后中 0-不是 1-是,
 * "back_status": 售后中类型
 *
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
        val back_status: Int,//售后中的具体类型
        val type: Int,//订单类型
        val sub_status: Int,
        val is_back: Int, // 是否已在售后状态
        val is_platform: Int,
        var order_type: Int,
        var order_no: String,
        var status: Int,//订单状态

        val gift_amount: Int,

        // 自定义字段
        var pic_up_status: Int = 0, // 是否选中
        override var itemType: Int // 列表条目类型
) : MultiItemEntity
