/*
 * Describes one message stored as a row of the Room table db_message, keyed by msg_id, with the
 * nested MsgParams fields saved as extra columns of the same row.
 */
package com.zenbevio.commonlib.bean

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because autoGenerate is false, the caller must supply each msg_id, and it must be unique in the
 * table.
 */
@Entity(tableName = "db_message")
data class MessageBean(
    @PrimaryKey(autoGenerate = false)
    val msg_id: Int,
    val msg_type: Int,
    val title: String,
    val type: Int,
    val content: String,
    val push_time: Long,
    var order_no: String? = null,
    val img: String?,
    val url: String?,

    val isRead: Boolean = false,
    var userId: Int,

    @Embedded
    val params: MsgParams?
){

    companion object {
        /**
         * 1=商家信息；2=用户信息；3=管家信息；4=推送；5=订阅
         */
        const val MSG_TYPE_MERCHANT = 1
        const val MSG_TYPE_USER = 2
        const val MSG_TYPE_BUTLER = 3
        const val MSG_TYPE_PUSH = 4
        const val MSG_TYPE_SUBSCRIPTION = 5
    }
 }
