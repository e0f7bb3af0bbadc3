package com.zenbevio.commonlib.bean

import java.io.Serializable

/**
 * 定制化内容
 */
data class ImCustomBean(
    val custom_id: String,      // 消息类型：例如“card_im_goods”-套卡商品
    val goodsName: String,      // 商品标题
    val type: Int,              // 商品类型：1-商品；2-线路；3-平台订单商品（包含全返）；4-平台订单行程
    val imgUrl: String,         // 商品图片
    val price: String?,         // 商品售价（有则显示该字段，无则不显示）
    val sum: String?,           // 返利金额，红包总金额
    val orderNo: String?,       // 订单号
    val createTime: String?,    // 下单时间
    val phone: String?,         // 手机号码
    val desc: String?="",                             //红包 描述

) : Serializable {

    /**
     * Allowed values of type. TYPE_REDBAG (5) marks a red packet, whose total amount is carried in
     * sum and its text in desc.
     */
    companion object {
        // 商品类型：1-商品
        const val TYPE_GOODS = 1

        // 线路
        const val TYPE_ROUTE = 2

        // 流水 -> 平台订单商品（包含全返）
        const val TYPE_ORDER_GOODS = 3

        // 流水 -> 平台订单行程
        const val TYPE_ORDER_TRA = 4
        //红包
        const val TYPE_REDBAG = 5

    }
}
