/*
 * Holds one received gift: its id, title, introduction, icon and count, plus integer status, type
 * and time fields.
 */
package com.zenbevio.travels.bean

data class Gift(
    val create_time: Int,
    val gift_field: String,/*礼物介绍*/
    val gift_title: String,/*礼物昵称*/
    val icon: String,/*礼物icon*/
    val id: Int,/*id*/
    val num: Int,/*收到的礼物数量*/
    val status: Int,
    val type: Int,
    val update_time: Int
)
