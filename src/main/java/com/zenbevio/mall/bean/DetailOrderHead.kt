package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @描述: 订单详情头部
 */


data class DetailOrderHead(
        val status: Int,
        val statusStr: String,

        //关闭倒计时
        val close_left_time: Long,
        val shop_name: String,
        val shop_logo: String,
        override var itemType: Int,
        var endTime: Long,
) : MultiItemEntity
