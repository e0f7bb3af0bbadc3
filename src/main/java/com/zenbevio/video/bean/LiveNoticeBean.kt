package com.zenbevio.video.bean

import java.io.Serializable

/**
 * Sent through Java serialization, with no declared serialVersionUID. Changing fields changes the
 * computed one.
 */
data class LiveNoticeBean(
//头像
val avatar: String,
// 直播封面地址
val cover_pic_url: String,
//     是否为主播
val is_me_live: Int,
// 是否预约
val is_subscribers: Int,
// 直播ID
val live_id: String,
// 主播名称
val live_user_name: String,
//用户昵称
val name: String,
// 直播开始计时
val player_time: Long,
//    直播状态
val status: Int,
//订阅人数
val subscribers: Int,
// 直播房间号
val room_id: String
):Serializable
