/*
 * Holds one bank card's owner, bank, branch name, card number, image URL, status and timestamps,
 * every field a string.
 */
package com.zenbevio.usercenter.bean

data class BankCardInfoBean(
    val id: String, val user_id: String, val owner_name: String, val front_url: String,
    val bank_id: String, val bank_name: String, val bank_sub_name: String,
    val bank_card_num: String, val reason: String, val status: String, val create_time: String, val update_time: String
)
