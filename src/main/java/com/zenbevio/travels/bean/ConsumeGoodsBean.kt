package com.zenbevio.travels.bean

/**
 * All fields are non-null; stock is a String, not a number.
 */
data class ConsumeGoodsBean(
        val expense_point: Double,//兑换所需消费点
        val express_ways: List<String>,//配送方式
        val id: Int,//商品ID
        val img: String,//封面图
        val name: String,//名称
        val origin_price: Double,//原价
        val price: Double,//现价
        val stock: String,//库存
        val type: Int
)
