/*
 * Four integer user counts: identity, normal, opened-store and unopened-store users.
 */
package com.zenbevio.usercenter.bean

data class FriendNumBean(
    val identity_user_nums: Int,
    val normal_user_nums: Int,
    val open_store_nums: Int,
    val unopen_store_nums: Int
)
