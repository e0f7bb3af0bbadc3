/*
 * Carries a user's balance; money defaults to 0.0 when not supplied.
 */
package com.zenbevio.usercenter.bean

data class UserBalanceBean(
    val money: Double = 0.0
)
