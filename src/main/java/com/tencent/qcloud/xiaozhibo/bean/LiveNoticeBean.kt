/*
 * Holds one live broadcast notice, with fields named after their source keys. Because it
 * implements Serializable, instances can go through Java serialization.
 */
package com.tencent.qcloud.xiaozhibo.bean

import java.io.Serializable

data class LiveNoticeBean(
    val avatar: String,
    val cover_pic_url: String,
    val is_me_live: Int,
    val is_subscribers: Int,
    val live_id: String,
    val live_user_name: String,
    val name: String,
    val player_time: Long,
    val status: Int,
    val subscribers: Int,
    val room_id: String,
    val live_player_url: String,
    val player_back_url: String,
    val user_id: Int
) :Serializable{
    /**
     * Named integer codes, 1 and 2, for the status field.
     */
    companion object{
        const val STATUS_LIVE_WAIT = 1
        const val STATUS_LIVING = 2
    }

}
