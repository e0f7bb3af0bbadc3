/*
 * Pairs bank card info with user info; either may be null.
 */
package com.zenbevio.usercenter.bean

data class BankAndRealNameInfoBean(
    val bank_card_info: BankCardInfoBean?,
    val user_info: UserInfoBean?
)
