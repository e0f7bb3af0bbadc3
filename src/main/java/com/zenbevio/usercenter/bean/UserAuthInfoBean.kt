/*
 * Immutable record of a user's authorization details; only the avatar may be null.
 */
package com.zenbevio.usercenter.bean

data class UserAuthInfoBean(
    val avatar: String?,
    val account: String,
    val name: String,
    val app_name: String,
    val temporary_code: String,
)
