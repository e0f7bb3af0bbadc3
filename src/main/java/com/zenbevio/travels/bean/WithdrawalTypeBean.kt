package com.zenbevio.travels.bean

//提现方式

data class WithdrawalTypeBean(
    val image_url: String,
    val rule: String,
    val scallop_type: String,
    val title: String
)
