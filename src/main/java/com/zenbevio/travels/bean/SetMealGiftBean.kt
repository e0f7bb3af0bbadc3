/*
 * Describes one package offer with its matched goods, numeric and titled package type, and total
 * quota.
 */
package com.zenbevio.travels.bean

data class SetMealGiftBean(
    val good_id: Int,
    val img: String,
    val intro: String,
    val match_goods_list: List<MatchGoods>,
    val name: String,
    val package_type: Int,
    val package_type_title: String,
    val total_quota_nums: Int,
    val function: Function?
)
