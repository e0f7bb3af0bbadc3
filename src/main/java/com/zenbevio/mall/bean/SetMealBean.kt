package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @Description : 套餐商品
 */
data class SetMealBean(
        var goods_id: Int, // 商品id
        val goods_amount: Int,
        val match_goods_list: MutableList<MatchGoods>,// 搭配商品列表
        val package_type: Int, // 商品套餐类型
        val package_type_title: String,// 套餐类型说明
        val total_quota_nums: Int,
        override var itemType: Int = 14 // 列表条目类型
) : MultiItemEntity
