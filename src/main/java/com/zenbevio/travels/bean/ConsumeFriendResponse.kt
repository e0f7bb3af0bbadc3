/*
 * Read-only record of a friend's avatar, nickname, integer user ID and expense points.
 */
package com.zenbevio.travels.bean

data class ConsumeFriendResponse(
    val avatar: String,
    val expense_point: Int,
    val nickname: String,
    val user_id: Int
)
