/*
 * Holds a user's profile record with fields declared non-null; photo is a list of strings, while
 * label_list elements are untyped Any.
 */
package com.zenbevio.usercenter.bean

data class Profile(
    val autograph: String,
    val create_time: Int,
    val id: Int,
    val label_ids: String,
    val label_list: List<Any>,
    val label_name: String,
    val open_id: String,
    val phone: String,
    val photo: List<String>,
    val profile: String,
    val sex: Int,
    val update_time: Int,
    val user_id: Int,
    val video: String
)
