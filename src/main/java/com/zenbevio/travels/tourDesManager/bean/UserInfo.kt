/*
 * Holds a user's avatar, name, integer sex code, user_id and vx_u_id.
 */
package com.zenbevio.travels.tourDesManager.bean

data class UserInfo(
    val avatar: String,
    val name: String,
    val sex: Int,
    val user_id: Int,
    val vx_u_id: Int
)
