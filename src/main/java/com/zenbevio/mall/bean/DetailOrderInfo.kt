package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @描述: 订单详情
 */


data class DetailOrderInfo(
        val status: Int,
        //订单号
        var order_no: String,
        //订单时间
        val order_date: Long,
        //快递单号
        val express_no: String,
        //快递公司
        val express_company: String,
        //	收件人
        val user_name: String,
        //收件地址
        val user_address: String,
        val user_area: String,
        //收件电话
        val user_phone: String,
        val isSelfMention: Boolean = false,
        //赠送积分
        val gift_amount: Int,
        //虚拟券立减金额
        val amount: Int,

        override var itemType: Int,
) : MultiItemEntity
