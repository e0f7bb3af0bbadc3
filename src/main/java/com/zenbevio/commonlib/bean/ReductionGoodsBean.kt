/*
 * Describes one goods item offered at a reduced price: delivery options, image, name, original and
 * current price, stock and sale kind.
 */
package com.zenbevio.commonlib.bean

/**
 * Prices and stock are strings, so callers must parse them before doing arithmetic; type 1 marks a
 * bargaining product and 2 a price-reduced one.
 */
data class ReductionGoodsBean(

    /**
     * 快递方式
     */
    val express_ways: List<String>,

    /**
     * 调整库存-用户自定义商品id
     */
    val id: Int,

    /**
     * 图片url
     */
    val img: String,

    /**
     * 商品名
     */
    val name: String,

    /**
     * 原价
     */
    val origin_price: String,

    /**
     * 商品现价
     */
    val price: String,

    /**
     * 库存
     */
    val stock: String,

    /**
     * 降价发售产品：1-砍价产品；2-降价产品
     */
    val type: Int,

    )
