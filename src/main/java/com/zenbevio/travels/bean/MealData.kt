package com.zenbevio.travels.bean

/**
 * @param goods_img 奖励图标
 * @param goods_title 奖励名称
 * @param match_goods_list 搭配奢侈品列表
 * @param percent 匹配度 百分比（百分比的形式）
 * @param package_type_title 套餐类型
 */
data class MealData(
        val goods_img: String,
        val goods_title: String,
        val identity_type_img: String,
        val match_goods_list: List<MatchGoods>,
        val match_type: String,
        val package_type_title: String,
        val percent: String
)
