/*
 * Data class for a guide video list entry; is_me_like and like_amount are var, so they can be
 * reassigned in place.
 */
package com.zenbevio.commonlib.bean

data class GuideVideoListBean(
    val avatar: String,
    val role_id: Int,
    var is_me_like: Int,
    // 点赞数量
    var like_amount: Int,
    val name: String,
    val photo: List<String>,
    val profile: String?,
    val service_area: String?,
    val sex: Int,
    val star: String,
    val user_id: Int,
    val video: String?,
    val plate_type: Int // 标识业务板块
)
