package com.zenbevio.usercenter.bean

/**
 * 提现首页: is_exist_withdraw is the state of the last application (1 applying, 3 refused),
 * is_can_withdraw 2 means the monthly limit is used up.
 */
data class WithdrawResponse(
    val bank_card_info: BankCardInfo?,
    val total_money: Double,
    val used_withdraw_money: Double,
    val is_exist_withdraw: Int,
    val last_withdraw_money: String?,
    val is_can_withdraw: Int,
    val content: String?
)
