/*
 * Pairs a bank's id with its display name, both strings.
 */
package com.zenbevio.usercenter.bean

data class BankListBean(
    val bank_id: String, val bank_name: String)
