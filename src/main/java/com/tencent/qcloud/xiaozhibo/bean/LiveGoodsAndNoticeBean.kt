/*
 * Groups a cover URL, name, live id and Long time with a list of items.
 */
package com.tencent.qcloud.xiaozhibo.bean

data class LiveGoodsAndNoticeBean(
    val cover_pic_url: String,
    val data: List<TelbeRenListResponse>,
    val live_id: Int,
    val name: String,
    val player_time: Long
)
