/*
 * An inviter's avatar and name, both non-null strings.
 */
package com.zenbevio.usercenter.bean

data class InviterPeopleBean(
    val avatar: String,
    val name: String
)
