/*
 * Immutable recommendation entry, held as the nullable recommend_info of LiveRoomInfoBean.
 */
package com.tencent.qcloud.xiaozhibo.bean

data class RecommendInfo(
    val article_id: String,
    val img: String,
    val name: String,
    val type: Int,
    val index: Int
)
