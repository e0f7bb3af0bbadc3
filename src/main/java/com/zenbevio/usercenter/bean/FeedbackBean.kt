/*
 * A feedback entry with integer timestamps, id, sort, status and type name.
 */
package com.zenbevio.usercenter.bean

data class FeedbackBean(
    val create_time: Int,
    val id: Int,
    val sort: Int,
    val status: Int,
    val type_name: String,
    val update_time: Int
)
