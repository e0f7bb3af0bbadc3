/*
 * Holds a bank card's number, bank name and integer status value.
 */
package com.zenbevio.usercenter.bean

data class BankCardInfo(
    val bank_card_num: String,
    val bank_card_status: Int,
    val bank_name: String
)
