package com.zenbevio.usercenter.bean

import java.io.Serializable

/**
 * 钱包首页: amounts come as strings; the two statuses use 2 for bound.
 */
data class WalletResponse(
    val money: String,
    val blue_scallop: String,
    val unsettled_money: String,
    val money_to_bscallop_base: String,
    val card_check_status: Int,
    val bind_alipay_account_status: Int
) : Serializable
