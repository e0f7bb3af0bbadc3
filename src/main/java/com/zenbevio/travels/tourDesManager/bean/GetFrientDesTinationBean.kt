/*
 * Holds one dynamic entry with its title, photos, video, status, time and user info; only
 * is_me_like and like_amount are var, so only they can be reassigned after construction.
 */
package com.zenbevio.travels.tourDesManager.bean

data class GetFrientDesTinationBean(
    val dynamic_id: Int,
    var is_me_like: Int,
    var like_amount: Int,
    val photo: List<String>,
    val status: Int,
    val time: Int,
    val title: String,
    val type: Int,
    val user_info: UserInfo,
    val video: String
)
