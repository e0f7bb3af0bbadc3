/*
 * Holds one live-stream record with avatar, cover, status, timing, anchor and room fields, and can
 * be passed through a Bundle or an Intent as a Parcelable.
 */
package com.zenbevio.video.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, and the lint warning about a missing CREATOR is
 * suppressed. is_subscribers is the only var, so it can change after the record is built.
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class LiveListResponse(
//头像
    val avatar: String,
// 直播封面地址
    val cover_pic_url: String,
// 是否预约
    var is_subscribers: Int,
//     直播ID
    val live_id: String,
//用户昵称
    val name: String,
    // 回看地址
    val player_back_url: String,
// 直播开始计时
    val player_time: Long,
    //    直播状态
    val status: Int,
// 主播ID
    val user_id: Int,
    // 主播名称
    val user_name: String,
//房间号
val room_id: String,
    val live_player_url:String,
):Parcelable
