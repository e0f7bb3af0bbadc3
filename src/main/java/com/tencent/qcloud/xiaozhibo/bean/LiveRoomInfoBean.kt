/*
 * Live room info in which recommend_info and announcement may be null, and only
 * is_mutual_relations can be reassigned.
 */
package com.tencent.qcloud.xiaozhibo.bean

data class LiveRoomInfoBean(
    var is_mutual_relations: Int,
    val order_no_amount: Double,
    val pay_price: Double,
    val recommend_info: RecommendInfo?,
    val user_id: Int,
    val announcement: String?,
    val is_recommend: Int
)
