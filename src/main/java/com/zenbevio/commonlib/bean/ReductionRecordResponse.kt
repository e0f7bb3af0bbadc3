/*
 * Immutable record of one helper: avatar, name, and two String-typed amounts.
 */
package com.zenbevio.commonlib.bean

data class ReductionRecordResponse(
    val avatar: String,
    val cash_reward: String,
    val help_bargaining_price: String,
    val name: String
)
