/*
 * Read-only record pairing an integer withdrawable amount with rule, header and type text.
 */
package com.zenbevio.travels.bean

data class CoinWithdrawBean(
    val can_withdrawal_amount: Int, //可提现金额
    val header_title: String, //顶部显示规则标题
    val scallop_type: String, //扇贝类型
    val withdrawal_scallop_rule: String, //规则详情
    val withdrawal_scallop_rule_title: String //规则标题
)
