package com.zenbevio.merchant.bean

/**
 * 手动核销商品数据
 */

data class ConfirmReceiptBean(
        val order_no:String,//订单号
        val total:String,//订单总金额
        val yellow_scallop_discount:String,//黄色扇贝抵扣金额
        val blue_scallop_discount:String,//蓝色扇贝抵扣金额
        val products_count:Int,//商品数量
        val products:List<Product>?,//商品列表
        val order_type:Int,//订单类型
        val plate:String,//车牌号
        val pick_id:Int//自提点ID
)
