package com.zenbevio.travels.bean

//黄扇贝那页
data class YellowCoinBean(
    val avatar: String,
    val extension_info: List<Extension>,
    val grade: Int,
    val is_invite: Int,
    val payment_date: String,
    val pre_deduction: String, // 预扣除
    val pre_deduction_info: InviteNotice?,
    val pre_income: String, // 待收入
    val upgrade_ladder: List<UpgradeLadder>,
    val yellow_scallop: Int,
    val pre_income_info: PreIncomeInfo?,
    val jump_url: String,
    val draw_activity_info: DrawActivityInfo?
)
