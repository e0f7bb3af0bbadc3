/*
 * Carries a user's avatar, name, sex and two Int ids; Serializable allows Java serialization.
 */
package com.zenbevio.commonlib.bean

import java.io.Serializable

data class VUserInfo(
    val avatar: String,
    val name: String,
    val sex: Int,
    val user_id: Int,
    val vx_u_id: Int
) : Serializable
