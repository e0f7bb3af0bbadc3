/*
 * Holds one user record as sixteen String fields, with timestamps and status kept as unparsed
 * text.
 */
package com.zenbevio.usercenter.bean

/**
 * As a data class, two instances are equal only when all sixteen fields match.
 */
data class UserInfoBean(
    val id: String,
    val user_id: String,
    val open_id: String,
    val real_name: String,
    val sex: String,
    val birth: String,
    val address: String,
    val card_type: String,
    val id_card: String,
    val face_url: String,
    val face_hand_url: String,
    val reason: String,
    val status: String,
    val create_time: String,
    val update_time: String,
    val card_name: String
)
