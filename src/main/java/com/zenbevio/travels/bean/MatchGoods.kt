package com.zenbevio.travels.bean

/**
 * description 推荐的奢侈品、旅游线
 * @param img 奢侈品、旅游线图片
 * @param name 奢侈品、旅游线名称
 * @param price 售价
 */
data class MatchGoods(
        val good_id: Int,
        val identity_type_img: String?,
        val img: String,
        val name: String,
        val price: Double,
        val quota_nums: Int,
        val type: Int,
        var percent: String?
)
