/*
 * Expiry notice fields; expire_time is held as a plain Int.
 */
package com.zenbevio.usercenter.bean

data class IncomeExpire(
    val expire_content: String,
    val expire_day: Int,
    val expire_status: Int,

    val expire_time: Int,
    val jump_url: String
)
