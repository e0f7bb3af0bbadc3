/*
 * Same card fields as BankCardInfoBean minus bank_sub_name, all strings; the data class gives
 * value equality and copy.
 */
package com.zenbevio.usercenter.bean

data class BankInfoBean(
    val id: String, val user_id: String, val owner_name: String, val front_url: String,
    val bank_id: String, val bank_name: String,
    val bank_card_num: String, val reason: String, val status: String, val create_time: String, val update_time: String
)
